/*
 * Lists seven private integer state codes, 0 through 6, in a class whose constructors and methods
 * all throw RuntimeException when called.
 */
package android.net.motp;

/**
 * Represents session state.
 *
 */
public final class StateCode {

    /**
     * With no initializer, this field takes Java's default of 0. None of the codes is final or
     * visible outside the class, and every method here throws before it could read them.
     */
    private static int STATE_NONE;

    private static int STATE_NEW = 1;

    private static int STATE_ACTIVE = 2;

    private static int STATE_PENDING = 3;

    private static int STATE_LOCKED = 4;

    private static int STATE_EXPIRED = 5;

    private static int STATE_FAILED = 6;

    public StateCode() {
        throw new RuntimeException("Stub!");
    }

    private StateCode(byte flag) {
        throw new RuntimeException("Stub!");
    }

    private StateCode(char flag) {
        throw new RuntimeException("Stub!");
    }

    private StateCode(short flag) {
        throw new RuntimeException("Stub!");
    }

    private static SessionInfo getDefaultInfo() {
        throw new RuntimeException("Stub!");
    }

    private static String getStateName() {
        throw new RuntimeException("Stub!");
    }

    private static boolean isEnabled() {
        throw new RuntimeException("Stub!");
    }

    private static boolean isLocked() {
        throw new RuntimeException("Stub!");
    }

    private static int getState() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public final String toString() {
        throw new RuntimeException("Stub!");
    }
}
