/*
 * Robolectric tests of the flows that follow init: role-data submission, logout and account
 * switching, exit confirmation, lifecycle forwarding, unsupported channel calls, and the ID-card
 * and anti-addiction dialogs. Each test drives DCPlatform, DCSDK or ApkIdCardSDK and then checks
 * what reached the QuickSDK classes, the received list, the log or the shown dialogs. Asynchronous
 * steps are awaited with idle or waitForReceived from SdkHarness before the asserts run.
 */
package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.plugin.DCIdCard;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class GameFlowTest extends SdkHarness {

    @Test
    public void roleDataReachesTheChannelAfterLoginWithCreateTimeCutTo10Digits() {
        initSdk();
        // Role data submitted before login must not reach the channel, so the channel's role info
        // is still null.
        DCPlatform.getInstance().submitExtraData(role(2, 1600000000123L));
        idle();
        assertNull(User.getInstance().getGameRoleInfo());
        loginAsGuest();
        DCPlatform.getInstance().submitExtraData(role(2, 1600000000123L));
        idle();
        GameRoleInfo sent = User.getInstance().getGameRoleInfo();
        // The millisecond create time 1600000000123 reaches the channel cut to its first 10
        // digits, "1600000000". Data type 2 marks the role as newly created.
        assertEquals("1600000000", sent.getRoleCreateTime());
        assertEquals("1", sent.getServerID());
        assertEquals("r1", sent.getGameRoleID());
        assertTrue(User.getInstance().isCreateRole());

        // A create time that is already 10 digits passes through unchanged, and data type 3 clears
        // the create-role flag.
        DCPlatform.getInstance().submitExtraData(role(3, 1600000000L));
        idle();
        assertEquals("1600000000", User.getInstance().getGameRoleInfo().getRoleCreateTime());
        assertFalse(User.getInstance().isCreateRole());
        // Read before the submit so the check holds even if a second boundary passes. A create
        // time of 123 is replaced by a value no earlier than this second.
        long before = System.currentTimeMillis() / 1000;
        DCPlatform.getInstance().submitExtraData(role(3, 123L));
        idle();
        assertTrue(Long.parseLong(User.getInstance().getGameRoleInfo().getRoleCreateTime()) >= before);
    }

    @Test
    public void logoutAndChannelSwitchReachOnLogout() {
        initSdk();
        loginAsGuest();
        assertTrue(DCPlatform.getInstance().isLoginState());
        // The logout must reach the listener as "logout" and clear the login state.
        DCPlatform.getInstance().logout();
        waitForReceived("logout");
        assertFalse(DCPlatform.getInstance().isLoginState());
        received.clear();
        // A switch with null user info must not produce a logout. Only the switch to u2 does,
        // which the size check of 1 confirms.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "n2", "t2"));
        waitForReceived("logout");
        assertEquals(1, received.size());
    }

    @Test
    public void exitAsksToConfirmAndCode36GoesToTheExitListenerOnceSet() {
        initSdk();
        // Code 36 sent before any exit listener is set reaches the game listener as exitSuc.
        DCSDK.getInstance().onResult(36, "退出成功");
        waitForReceived("exitSuc");
        // exitSDK first shows a confirm dialog titled 退出 asking 是否退出游戏?. After that, code 36 goes
        // to the exit listener as onGameExit.
        DCPlatform.getInstance().exitSDK(exitListener);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("退出", shadowOf(confirm).getTitle());
        assertEquals("是否退出游戏?", shadowOf(confirm).getMessage());
        DCSDK.getInstance().onResult(36, "退出成功");
        waitForReceived("onGameExit");
    }

    @Test
    public void lifecycleReachesTheChannelWithResumeAndPauseOncePerChange() {
        initSdk();
        // Cleared so that the QuickSDK log holds only the calls made below.
        ShadowLog.clear();
        DCSDK sdk = DCSDK.getInstance();
        sdk.onStart();
        sdk.onResume();
        // The second onResume and the second onPause each repeat the current state, so the
        // channel's log must show each of them only once.
        sdk.onResume();
        sdk.onPause();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(7, 0, null);
        sdk.onDestroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            calls.add(item.msg);
        }
        // onActivityResult is logged together with its request code, 7 here.
        assertEquals("[onStart, onResume, onPause, onStop, onRestart, onNewIntent, onActivityResult 7, onDestroy]", calls.toString());
    }

    @Test
    public void channelDependentCallsAreSkippedByIsSupport() {
        initSdk();
        ShadowLog.clear();
        DCPlatform.getInstance().showAccountCenter();
        DCPlatform.getInstance().realNameRegister();
        DCPlatform.getInstance().collectionLoginout(new CollectionLoginoutBean());
        idle();
        // No log line may contain 渠道不支持; this shows DCPlatform skipped these calls instead of
        // reaching DCUser's notSupported.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("渠道不支持"));
        }
        // The skipped calls must leave both the real-name state and the login state false.
        assertFalse(DCPlatform.getInstance().isRealName());
        assertFalse(DCPlatform.getInstance().isLoginState());
    }

    @Test
    public void dialogApiShowsBothLayoutsAndDismissesThem() {
        final List<String> results = new ArrayList<>();
        ApkIdCardSDK.getInstance().showIdCard(activity, false, true, callBack(results));
        // With these flags, showIdCard reports an empty result at once, recorded as "result ".
        assertEquals("[result ]", results.toString());
        DCSDK.getInstance().setContext(activity);
        // The context is set first; DCIdCard then shows the form with its close button hidden for
        // these flags.
        DCIdCard.getInstance().show(true, false, callBack(results));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertEquals(View.GONE, form.findViewById(R.id.dc_id_card_iv_close).getVisibility());

        // The tip shows the given explanation and button text but, for these flags, hides both the
        // button and the close icon. dismissIdCardDialog then closes the form and the tip
        // together.
        ApkIdCardSDK.getInstance().showAntiAddiction(activity, true, false, false, "请注意休息", "好的", null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请注意休息", ((TextView) tip.findViewById(R.id.dc_anti_addiction_tv_explain)).getText().toString());
        assertEquals("好的", ((TextView) tip.findViewById(R.id.dc_anti_addiction_tv_submit)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.dc_anti_addiction_tv_submit).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.dc_anti_addiction_iv_close).getVisibility());
        ApkIdCardSDK.dismissIdCardDialog();
        assertFalse(form.isShowing());
        assertFalse(tip.isShowing());
    }

    /**
     * Records callbacks as "result <msg>" or "cancel" so the list can be compared as a string.
     */
    private static IdCardCallBack callBack(final List<String> results) {
        return new IdCardCallBack() {
            @Override
            public void onResult(String msg) {
                results.add("result " + msg);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
    }

    /**
     * Fixed server 1 and role r1; only the data type and the create time vary between calls.
     */
    private static UserExtraData role(int dataType, long createTime) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setServerID(1);
        data.setServerName("一服");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel("5");
        data.setVip("0");
        data.setRoleCreateTime(createTime);
        return data;
    }
}
