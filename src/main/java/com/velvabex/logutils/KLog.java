package com.velvabex.logutils;

import android.util.Log;

/**
 * Log facade: writes through android.util.Log only while enabled. A message with args is a format
 * string; one without args is logged as is, so it may hold '%'.
 */
public class KLog {
    /**
     * Off until enableLog(true); while off, d and e drop every message.
     */
    private static boolean enabled = false;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.d(tag, format(fmt, args));
        }
    }

    public static void d(Object tag, String fmt, Object... args) {
        // Tags with the caller's simple class name, which is empty for an anonymous class; a null
        // tag object throws.
        d(tag.getClass().getSimpleName(), fmt, args);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    private static String format(String fmt, Object... args) {
        // A null or empty args array keeps fmt literal, so "100%" logs as is; any arg sends fmt
        // through String.format.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
