/*
 * Reads and writes strings in the app's private preferences file "pupin". It reaches that file
 * through MyApplication on each call, so it works only after the application's onCreate.
 */
package com.dradelin.pupin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradelin.pupin.MyApplication;

public class SharedPreferencesUtil {

    private static SharedPreferences preferences() {
        return MyApplication.getApplication().getSharedPreferences("pupin", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void cleanPreferenceSharedPreferences() {
        // Removes every key in the file, including the saved user and token.
        preferences().edit().clear().apply();
    }
}
