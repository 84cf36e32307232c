/*
 * Implements IIdCard by passing each call on: the dialog methods go to ApkIdCardSDK with DCSDK's
 * current activity, and the status, timer, tip-template, heartbeat and activity-data calls go to
 * NetworkManager.
 */
package com.dc.sdk;

import android.view.View;

import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.network.NetworkManager;

public class SmartIdCard implements IIdCard {
    @Override
    public void showIdCard(boolean isShow, boolean isClose, IdCardCallBack mIdCardCallBack) {
        ApkIdCardSDK.getInstance().showIdCard(DCSDK.getInstance().getContext(),isShow,isClose,mIdCardCallBack);
    }

    @Override
    public void showAntiAddiction(boolean isShow, boolean isClose, String explain, String btnName, View.OnClickListener mOnClickListener) {
        ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(),isShow,isClose,explain,btnName,mOnClickListener);
    }

    @Override
    public void showAntiAddiction(boolean isShow, boolean isClose, boolean isBtnShow, String explain, String btnName, View.OnClickListener mOnClickListener) {
        ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(),isShow,isClose,isBtnShow,explain,btnName,mOnClickListener);
    }

    @Override
    public void getUserFcmStatusInfo(IdCardCallBack mIdCardCallBack) {
        NetworkManager.getInstance().getUserFcmStatusInfo(mIdCardCallBack);
    }

    @Override
    public void initTimer() {
        // Starts NetworkManager's timer, then reports active data with the value 1 through
        // userCollectUserActiveData.
        NetworkManager.getInstance().timer();
        userCollectUserActiveData(1);
    }

    @Override
    public void getListFcmTipTemplate() {
        NetworkManager.getInstance().getListFcmTipTemplate();
    }

    @Override
    public void setStopHeartBeat(boolean isStopHeartBeat) {
        NetworkManager.getInstance().setStopHeartBeat(isStopHeartBeat);
    }

    @Override
    public void userCollectUserActiveData(int bt) {
        NetworkManager.getInstance().userCollectUserActiveData(bt);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported without being checked.
        return true;
    }

}
