package com.dc.sdk.utils;

import android.util.Log;

/**
 * The SDK's error log, under the tag DCSDK unless one is given.
 */
public class LogUtils {

    public static void e(String msg) {
        e("DCSDK", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
