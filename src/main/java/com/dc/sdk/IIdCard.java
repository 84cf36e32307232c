/*
 * Real-name and anti-addiction operations behind DCIdCard, which holds a SmartIdCard as the
 * implementation. isShow and isClose pass straight through from callers; the six-argument
 * showAntiAddiction adds control over whether the button is shown.
 */
package com.dc.sdk;

import android.view.View;

import com.dc.sdk.base.IdCardCallBack;

/**
 * 实名认证与防沉迷接口
 */
public interface IIdCard {

    void showIdCard(boolean isShow, boolean isClose, IdCardCallBack mIdCardCallBack);

    void showAntiAddiction(boolean isShow, boolean isClose, String explain, String btnName, View.OnClickListener mOnClickListener);

    void showAntiAddiction(boolean isShow, boolean isClose, boolean isBtnShow, String explain, String btnName, View.OnClickListener mOnClickListener);

    void getUserFcmStatusInfo(IdCardCallBack mIdCardCallBack);

    void initTimer();

    void getListFcmTipTemplate();

    void setStopHeartBeat(boolean isStopHeartBeat);

    void userCollectUserActiveData(int bt);

    boolean isSupportMethod(String methodName);
}
