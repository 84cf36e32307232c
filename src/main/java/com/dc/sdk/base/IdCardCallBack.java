/*
 * IdCardHolder calls onResult with the server's data after a successful check, and onCancel when
 * the form is closed.
 */
package com.dc.sdk.base;

/**
 * 实名认证回调
 */
public interface IdCardCallBack {

    void onResult(String msg);

    void onCancel();
}
