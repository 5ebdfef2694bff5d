/*
 * A single static flag gates d(). Nothing in this class clears it, so once enable() runs, debug
 * output stays on for the rest of the process.
 */
package co.calnovik.game.core.helper;

import android.util.Log;

/**
 * Errors are always logged; debug lines only once enable() has run.
 */
public final class LogHelper {
    private static boolean enabled = false;

    private LogHelper() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
