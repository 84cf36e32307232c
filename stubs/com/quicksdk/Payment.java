/*
 * Stand-in for the channel SDK com.quicksdk (a sign-in and billing service that is not served):
 * only the members that the SDK calls, so that its code runs.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Keeps the order and answers unpaid: no billing can be had here. Only a test's own call to the
 * PayNotifier makes a payment succeed.
 */
public class Payment {

    private static Payment instance;

    private OrderInfo orderInfo;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid: no billing service", "");
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
