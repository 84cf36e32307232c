/*
 * DCSDK calls these only while a listener is set; for a login, onLoginResult comes first, then
 * onAuthResult with the stored token.
 */
package com.dc.sdk.base;

import com.dc.sdk.UserParams;
import com.dc.sdk.verify.DCToken;

/**
 * What DCSDK reports to the platform layer.
 */
public interface IDCSDKListener {

    void onResult(int code, String msg);

    void onLogout();

    void onSwitchAccount();

    void onLoginResult(UserParams data);

    void onSwitchAccount(UserParams data);

    void onAuthResult(DCToken authResult);
}
