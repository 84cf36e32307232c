/*
 * Stand-in for the channel SDK com.quicksdk (a sign-in and billing service that is not served):
 * only the members that the SDK calls, so that its code runs.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Login makes a new guest user the first time and gives the same account again at each later
 * login, as a channel remembers the account on the device; the role info last given is kept.
 */
public class User {

    private static User instance;
    private static int guestCount;

    private UserInfo account;
    private GameRoleInfo gameRoleInfo;
    private boolean isCreateRole;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        if (account == null) {
            guestCount++;
            String uid = "guest" + System.currentTimeMillis() + guestCount;
            account = new UserInfo(uid, "游客" + guestCount, "token-" + uid);
        }
        QuickSDK.getInstance().getLoginNotifier().onSuccess(account);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        this.gameRoleInfo = roleInfo;
        this.isCreateRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return isCreateRole;
    }
}
