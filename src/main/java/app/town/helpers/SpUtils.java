/*
 * Thin wrappers that open the named SharedPreferences file from the application context on every
 * call. Writes use apply, so the new value is visible at once and saved to disk in the background.
 */
package app.town.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.liquid.box.BaseApplication;

/**
 * Values kept in SharedPreferences, one preferences file per file name.
 */
public class SpUtils {

    private static SharedPreferences prefs(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException.
     */
    public static boolean get(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static int get(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public static void put(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void put(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }
}
