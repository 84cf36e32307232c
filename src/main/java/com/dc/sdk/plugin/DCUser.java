/*
 * Singleton that forwards init, login, logout, exit and role-data submission to the QuickGameSDK
 * adapter. Account-center, real-name-register and login/logout collection calls do nothing except
 * log that the channel does not support them. isSupport reports which names are forwarded, and
 * GameFlowTest expects DCPlatform to skip the unsupported calls.
 */
package com.dc.sdk.plugin;

import android.util.Log;

import com.dc.sdk.CollectionLoginoutBean;
import com.dc.sdk.DCSDK;
import com.dc.sdk.QuickGameSDK;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 用户插件: passes the user calls to the channel adapter.
 */
public class DCUser {

    /**
     * The calls that the channel adapter offers.
     */
    private static final List<String> SUPPORTED = Arrays.asList("login", "logout", "exit", "submitExtraData");

    private static DCUser instance;

    private DCUser() {
    }

    public static DCUser getInstance() {
        if (instance == null) {
            instance = new DCUser();
        }
        return instance;
    }

    /**
     * Hands the adapter whatever SDK parameters DCSDK holds at the moment of the call.
     */
    public void init() {
        QuickGameSDK.getInstance().initSDK(DCSDK.getInstance().getSDKParams());
    }

    /**
     * Exact, case-sensitive match against SUPPORTED: "login" gives true, while "Login" or
     * "showAccountCenter" gives false.
     */
    public boolean isSupport(String method) {
        return SUPPORTED.contains(method);
    }

    public void login() {
        QuickGameSDK.getInstance().login();
    }

    public void logout() {
        QuickGameSDK.getInstance().logout();
    }

    public void exit() {
        QuickGameSDK.getInstance().exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        QuickGameSDK.getInstance().submitExtraData(extraData);
    }

    public void showAccountCenter() {
        notSupported("showAccountCenter");
    }

    public void realNameRegister() {
        notSupported("realNameRegister");
    }

    public void collectionLoginout(CollectionLoginoutBean collectionLoginoutBean) {
        notSupported("collectionLoginout");
    }

    /**
     * Writes the same message twice under the tag DCSDK, once at debug level and once at error
     * level through LogUtils.
     */
    private void notSupported(String method) {
        Log.d("DCSDK", "渠道不支持" + method);
        LogUtils.e("渠道不支持" + method);
    }
}
