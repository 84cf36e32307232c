package com.dc.sdk.utils;

import android.widget.Toast;

import com.dc.sdk.DCSDK;

/**
 * Shows a short toast over the game's Activity, from any thread.
 */
public class ToastUtils {

    public static void show(final String msg) {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DCSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
