/*
 * Sends log lines to Android logcat at four levels, all under one fixed tag, with each argument
 * turned to text and separated from the next by a single space.
 */
package jacky.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logcat under one tag; the arguments are joined with spaces.
 */
public class Logger {
    /**
     * All four levels share this tag, so one logcat filter on it shows everything.
     */
    private static final String TAG = "jacky";

    public static void i(Object... args) {
        Log.i(TAG, TextUtils.join(" ", args));
    }

    public static void d(Object... args) {
        Log.d(TAG, TextUtils.join(" ", args));
    }

    public static void w(Object... args) {
        Log.w(TAG, TextUtils.join(" ", args));
    }

    public static void e(Object... args) {
        Log.e(TAG, TextUtils.join(" ", args));
    }
}
