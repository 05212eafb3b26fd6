/*
 * Declares a final session-info type in which every constructor and method throws RuntimeException
 * when called, so it cannot be instantiated and neither its getters nor toString returns a value.
 */
package android.net.motp;

import android.os.Bundle;

import java.util.Date;

/**
 * OtpGenerator's explicit import of a SessionInfo from another package shadows this one, so this
 * class is not the record that generateOtp loads and saves.
 */
public final class SessionInfo {
    public SessionInfo() {
        throw new RuntimeException("Stub!");
    }

    private SessionInfo(byte flag) {
        throw new RuntimeException("Stub!");
    }

    private SessionInfo(char flag) {
        throw new RuntimeException("Stub!");
    }

    private static Bundle getExtras() {
        throw new RuntimeException("Stub!");
    }

    private static SessionInfo createDefault() {
        throw new RuntimeException("Stub!");
    }

    private static Date getCreatedDate() {
        throw new RuntimeException("Stub!");
    }

    private static String getServerVersion() {
        throw new RuntimeException("Stub!");
    }

    private static Date getLastAccessTime() {
        throw new RuntimeException("Stub!");
    }

    private static String getSessionId() {
        throw new RuntimeException("Stub!");
    }

    private static OtpConfig getConfig() {
        throw new RuntimeException("Stub!");
    }

    private static OtpConfig getDefaultConfig() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public final String toString() {
        throw new RuntimeException("Stub!");
    }
}
