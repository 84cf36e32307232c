/*
 * Stand-in for the channel SDK com.quicksdk (a sign-in and billing service that is not served):
 * only the members that the SDK calls, so that its code runs.
 */
package com.quicksdk;

public interface BaseCallBack {

    void onSuccess(Object... results);

    void onFailed(Object... results);
}
