/*
 * Process-wide entry point for real-name and anti-addiction, created on the first getInstance
 * call. Each other method forwards its arguments unchanged to the one SmartIdCard built with the
 * instance, and show maps to showIdCard. DCSDK calls setStopHeartBeat from onResume and onPause.
 */
package com.dc.sdk.plugin;

import android.view.View;

import com.dc.sdk.IIdCard;
import com.dc.sdk.SmartIdCard;
import com.dc.sdk.base.IdCardCallBack;

/**
 * 实名认证与防沉迷插件: passes each call to its IIdCard.
 */
public class DCIdCard {

    private static DCIdCard instance;

    /**
     * Fixed at construction, so changing the implementation means changing this line.
     */
    private final IIdCard idCard = new SmartIdCard();

    private DCIdCard() {
    }

    public static DCIdCard getInstance() {
        if (instance == null) {
            instance = new DCIdCard();
        }
        return instance;
    }

    public void show(boolean isShow, boolean isClose, IdCardCallBack callBack) {
        idCard.showIdCard(isShow, isClose, callBack);
    }

    /**
     * This overload leaves button visibility to the implementation; the next one sets it
     * explicitly.
     */
    public void showAntiAddiction(boolean isShow, boolean isClose, String explain, String btnName, View.OnClickListener listener) {
        idCard.showAntiAddiction(isShow, isClose, explain, btnName, listener);
    }

    public void showAntiAddiction(boolean isShow, boolean isClose, boolean isBtnShow, String explain, String btnName, View.OnClickListener listener) {
        idCard.showAntiAddiction(isShow, isClose, isBtnShow, explain, btnName, listener);
    }

    public void getUserFcmStatusInfo(IdCardCallBack callBack) {
        idCard.getUserFcmStatusInfo(callBack);
    }

    public void initTimer() {
        idCard.initTimer();
    }

    public void getListFcmTipTemplate() {
        idCard.getListFcmTipTemplate();
    }

    public void setStopHeartBeat(boolean isStopHeartBeat) {
        idCard.setStopHeartBeat(isStopHeartBeat);
    }

    public void userCollectUserActiveData(int bt) {
        idCard.userCollectUserActiveData(bt);
    }
}
