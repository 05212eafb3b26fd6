/*
 * Wraps android.util.Log behind one switch, with the same tag and message signature for each
 * level.
 */
package com.sysavex.motplib.util;

public class Log {
    /**
     * Because this is a final false constant, every method here does nothing.
     */
    private final static boolean OUTPUT_LOG = false;

    public static void v(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.e(tag, msg);
    }

    public static void wtf(String tag, String msg) {
            if (OUTPUT_LOG)
                android.util.Log.wtf(tag, msg);
    }
}
