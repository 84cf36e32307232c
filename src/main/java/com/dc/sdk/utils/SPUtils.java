/*
 * Stores ints in the private SharedPreferences file dc_sdk; apply writes to disk asynchronously,
 * so putInt returns at once.
 */
package com.dc.sdk.utils;

import android.content.Context;

/**
 * The SDK's SharedPreferences.
 */
public class SPUtils {

    private static final String FILE_NAME = "dc_sdk";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
