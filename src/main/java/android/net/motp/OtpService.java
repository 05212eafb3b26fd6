/*
 * Declares reads of status and token, a validity check and invalidation.
 */
package android.net.motp;

public interface OtpService {
    OtpStatus getStatus();

    OtpStatus getToken();

    boolean isValid();

    void invalidate();
}
