/*
 * Declares a wrapper around this package's SessionInfo. Its only constructor is private and throws
 * RuntimeException, as does each static accessor, so no instance can be created.
 */
package android.net.motp;

public final class SessionWrapper {
    private SessionInfo info;

    private SessionWrapper(SessionInfo info) {
        throw new RuntimeException("Stub!");
    }

    private static String getServerVersion() {
        throw new RuntimeException("Stub!");
    }

    private static String getServerHost() {
        throw new RuntimeException("Stub!");
    }

    private static String getServerPort() {
        throw new RuntimeException("Stub!");
    }

    private static String getAccountName() {
        throw new RuntimeException("Stub!");
    }
}
