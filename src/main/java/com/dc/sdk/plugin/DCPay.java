/*
 * Lazily created singleton that forwards each payment request unchanged to the QuickGameSDK
 * adapter's pay method, keeping no state beyond its one instance.
 */
package com.dc.sdk.plugin;

import com.dc.sdk.PayParams;
import com.dc.sdk.QuickGameSDK;

/**
 * 支付插件: passes the payment to the channel adapter.
 */
public class DCPay {

    private static DCPay instance;

    private DCPay() {
    }

    public static DCPay getInstance() {
        if (instance == null) {
            instance = new DCPay();
        }
        return instance;
    }

    public void pay(PayParams data) {
        QuickGameSDK.getInstance().pay(data);
    }
}
