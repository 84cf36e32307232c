/*
 * A minimal game that walks the SDK through one full session. onCreate hands the listener to
 * DCPlatform.init, and each callback starts the next step: init, login, role submit and pay,
 * logout, exit. A failed login jumps straight to exit. Every lifecycle method calls super first
 * and then the matching DCSDK method, which is how the SDK learns of foreground changes and
 * permission results.
 */
package com.dc.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.platform.DCExitListener;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.verify.DCToken;

/**
 * The example game: inits the SDK, forwards its lifecycle, and goes on from each callback as a
 * game would: login, role data, pay, logout, exit. It prints every callback it receives.
 */
public class GameActivity extends Activity {

    /**
     * Kept in a field so that one listener object receives every callback for the Activity's
     * lifetime.
     */
    private final DCInitListener listener = new DCInitListener() {
        @Override
        public void onInitResult(int code, String msg) {
            System.out.println("[game] onInitResult " + code + " " + msg);
            // 1 is init success; on any other code the game stops here and login is never started.
            if (code == 1) {
                DCPlatform.getInstance().login(GameActivity.this);
            }
        }

        @Override
        public void onLoginResult(int code, DCToken token) {
            System.out.println("[game] onLoginResult " + code + " " + token);
            // Only 4 means logged in; a failed or cancelled login leads to exit, so the session
            // still ends.
            if (code != 4) {
                exit();
                return;
            }
            UserExtraData role = new UserExtraData();
            // 2 marks role creation.
            role.setDataType(2);
            role.setServerID(1);
            role.setServerName("一服");
            role.setRoleID("10086");
            role.setRoleName("勇者");
            role.setRoleLevel("1");
            role.setVip("0");
            role.setRoleCreateTime(System.currentTimeMillis());
            DCPlatform.getInstance().submitExtraData(role);
            System.out.println("[game] submitExtraData role 10086 勇者, create time " + role.getRoleCreateTime() + " ms");

            PayParams pay = new PayParams();
            pay.setProductId("diamond60");
            pay.setProductName("钻石");
            pay.setProductDesc("60钻石");
            // Prices are in fen, so 600 is 6 yuan for one pack.
            pay.setPrice(600);
            pay.setBuyNum(1);
            // The millisecond suffix gives each run its own order number.
            pay.setOrderID("order-" + System.currentTimeMillis());
            pay.setRoleId("10086");
            pay.setRoleName("勇者");
            pay.setRoleLevel("1");
            pay.setVip("0");
            System.out.println("[game] pay 600 fen for 60钻石");
            DCPlatform.getInstance().pay(GameActivity.this, pay);
        }

        @Override
        public void onPayResult(int code, String msg) {
            System.out.println("[game] onPayResult " + code + " " + msg);
            // Logs out whatever the pay code is, so success, failure and cancel all end the same
            // way.
            DCPlatform.getInstance().logout();
        }

        @Override
        public void onLogout() {
            System.out.println("[game] onLogout");
            // Logout ends the session by exiting, which completes the walk.
            exit();
        }

        @Override
        public void onSwitchAccount(DCToken token) {
            System.out.println("[game] onSwitchAccount " + token);
        }

        @Override
        public void exitSuc() {
            System.out.println("[game] exitSuc");
        }
    };

    /**
     * Exit is left to the SDK; the listener given here only logs onGameExit.
     */
    private void exit() {
        DCPlatform.getInstance().exitSDK(new DCExitListener() {
            @Override
            public void onGameExit() {
                System.out.println("[game] onGameExit");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the platform init is called here; DCSDK.onCreate is not forwarded from this
        // Activity.
        DCPlatform.getInstance().init(this, listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DCSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DCSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DCSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DCSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DCSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DCSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DCSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results granted by the host reach the channel through this forward.
        DCSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
