package app.town.helpers;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class AppLogger {
    private static final String DEFAULT_TAG = "AppLogger";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * log and logDebug both write at debug level, like d; logInfo matches i.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Uses DEFAULT_TAG in place of a caller's tag.
     */
    public static void log(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
