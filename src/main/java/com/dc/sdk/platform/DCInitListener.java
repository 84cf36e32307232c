package com.dc.sdk.platform;

import com.dc.sdk.verify.DCToken;

/**
 * The game's listener. Init 1 success, 2 failed; login 4 success, 5 failed, 6 cancelled;
 * pay 10 success, 11 failed, 33 cancelled.
 */
public interface DCInitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, DCToken token);

    void onPayResult(int code, String msg);

    void onLogout();

    void onSwitchAccount(DCToken token);

    void exitSuc();
}
