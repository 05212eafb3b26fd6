/*
 * Declares an empty final class with no fields or methods.
 */
package android.net.motp;

public final class OtpConfig {
}
