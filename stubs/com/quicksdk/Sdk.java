/*
 * Stand-in for the channel SDK com.quicksdk (a sign-in and billing service that is not served):
 * only the members that the SDK calls, so that its code runs.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Init and exit answer through the notifiers; lifecycle calls are logged under the tag QuickSDK.
 */
public class Sdk {

    private static Sdk instance;

    public static Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d("QuickSDK", "init " + productCode);
        if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        } else {
            QuickSDK.getInstance().getInitNotifier().onFailed("productCode and productKey are required", "");
        }
    }

    public void exit(Activity activity) {
        Log.d("QuickSDK", "exit");
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d("QuickSDK", "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d("QuickSDK", "onStart");
    }

    public void onResume(Activity activity) {
        Log.d("QuickSDK", "onResume");
    }

    public void onPause(Activity activity) {
        Log.d("QuickSDK", "onPause");
    }

    public void onStop(Activity activity) {
        Log.d("QuickSDK", "onStop");
    }

    public void onRestart(Activity activity) {
        Log.d("QuickSDK", "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.d("QuickSDK", "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d("QuickSDK", "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("QuickSDK", "onActivityResult " + requestCode);
    }
}
