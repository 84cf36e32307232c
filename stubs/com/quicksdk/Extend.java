/*
 * Stand-in for the channel SDK com.quicksdk (a sign-in and billing service that is not served):
 * only the members that the SDK calls, so that its code runs.
 */
package com.quicksdk;

import android.app.Activity;

/**
 * The stand-in offers no extended functions.
 */
public class Extend {

    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return false;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        callBack.onFailed("function " + functionType + " is not supported");
    }

    public int getChannelType() {
        return 0;
    }
}
