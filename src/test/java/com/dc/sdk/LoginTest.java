package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.plugin.DCIdCard;
import com.quicksdk.QuickSDK;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkHarness {

    @Test
    public void guestPassesSmrzTipAndIdCardFormToLogin() throws Exception {
        initSdk();
        Dialog tip = loginToRealNameTip();
        assertTrue(tipText(tip).contains("60分钟"));
        click(tip, R.id.dc_anti_addiction_tv_submit);
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(30)));
        waitForReceived("login 4");
        assertEquals(1, new JSONObject(token.getRealNameInfo()).getInt("isRealUser"));
        assertTrue(DCPlatform.getInstance().isLoginState());
    }

    @Test
    public void idCardFormRefusesEmptyFieldsAndABadIdNumber() {
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        Dialog form = waitForIdCardForm();
        submitIdCard(form, "", "110105194912310021");
        waitFor("name toast", () -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));
        submitIdCard(form, "张三", "");
        waitFor("ID toast", () -> "请输入身份证号码".equals(ShadowToast.getTextOfLatestToast()));
        submitIdCard(form, "张三", "110105194912310021");
        waitFor("server msg", () -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        assertFalse(received.contains("login 4"));
    }

    @Test
    public void closingTheTipOrAFormOpenedWithoutTipLogsInAsGuest() {
        initSdk();
        loginAsGuest();
        assertNull(token.getRealNameInfo());
        received.clear();
        server.guestTrialSeconds = -1;
        DCPlatform.getInstance().login(activity);
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("login 4");
    }

    @Test
    public void closingTheFormOpenedFromTheSmrzTipFailsLoginAndLogsOut() {
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("logout");
        assertEquals("login 5", received.get(1));
    }

    @Test
    public void controlAuthenticationSetsTipButtonAndFormCloseButton() {
        server.controlAuthentication = 0;
        initSdk();
        Dialog tip = loginToRealNameTip();
        assertEquals(View.GONE, tip.findViewById(R.id.dc_anti_addiction_tv_submit).getVisibility());
        click(tip, R.id.dc_anti_addiction_iv_close);
        server.controlAuthentication = 2;
        server.guestTrialSeconds = -1;
        DCPlatform.getInstance().login(activity);
        assertEquals(View.GONE, waitForIdCardForm().findViewById(R.id.dc_id_card_iv_close).getVisibility());
    }

    @Test
    public void returningGuestWhoUsedUpTheTrialGetsTheIdCardFormAtLogin() {
        server.guestTrialSeconds = 5;
        initSdk();
        loginAsGuest();
        String userId = token.getUserID();
        waitFor("play time", () -> {
            DCIdCard.getInstance().getUserFcmStatusInfo(null);
            return DCSDK.getInstance().getUserFcmStatusInfo().getUsedDuration() > 5;
        });
        DCPlatform.getInstance().logout();
        waitForReceived("logout");
        received.clear();
        DCPlatform.getInstance().login(activity);
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(30)));
        waitForReceived("login 4");
        assertEquals(userId, token.getUserID());
    }

    @Test
    public void playerInReviewWithTheLimitGetsRzzxzAtLoginWhoseButtonExitsTheGame() throws Exception {
        server.realNameReviewSeconds = 600;
        server.limitInAuthentication = true;
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(30)));
        waitForReceived("logout");
        String userId = DCSDK.getInstance().getUToken().getUserID();
        waitForReports(userId, 2);
        DCPlatform.getInstance().login(activity);
        Dialog tip = waitForTip("审核中");
        waitForReports(userId, 3);
        click(tip, R.id.dc_anti_addiction_tv_submit);
        waitForReceived("exitSuc");
        assertTrue(activity.isFinishing());
        waitFor("offline report", () -> server.activeEvents("1", userId).size() > 3);
        assertEquals("0", server.activeEvents("1", userId).get(3).get("bt"));
        assertFalse(received.contains("login 4"));
    }

    @Test
    public void channelFailureCancelAndAFailedStatusRequestAreReported() {
        initSdk();
        QuickSDK.getInstance().getLoginNotifier().onFailed("network", "");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        waitForReceived("login 6");
        server.stop();
        DCPlatform.getInstance().login(activity);
        waitFor("status failure", () -> received.size() == 4);
        assertEquals("[init 1 init success., login 5, login 6, login 5]", received.toString());
    }
}
