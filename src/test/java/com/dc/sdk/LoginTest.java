/*
 * Robolectric tests of login against the test server. A new guest sees the SMRZ real-name tip,
 * then the ID-card form, and logs in with code 4 once a valid identity is submitted. Other tests
 * cover form validation, closing the tip or the form, the server's controlAuthentication and trial
 * settings, and players still under real-name review. Channel or status-request failures must
 * report code 5, and a channel cancel code 6.
 */
package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dc.sdk.platform.DCPlatform;
import com.quicksdk.QuickSDK;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkHarness {

    @Test
    public void guestPassesSmrzTipAndIdCardFormToLogin() throws Exception {
        initSdk();
        // Login stops at the real-name tip, whose text mentions 60分钟; its submit button opens the
        // ID-card form.
        Dialog tip = loginToRealNameTip();
        assertTrue(tipText(tip).contains("60分钟"));
        click(tip, R.id.dc_anti_addiction_tv_submit);
        // A 30-year-old identity completes login with code 4 and a realNameInfo whose isRealUser
        // is 1.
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
        // An empty name, an empty ID and a rejected ID number are each answered by a toast, and
        // the form stays open with no login callback. The third toast is awaited as the server's
        // reply.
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
        // A plain guest login leaves realNameInfo null.
        loginAsGuest();
        assertNull(token.getRealNameInfo());
        received.clear();
        // With guestTrialSeconds at -1, the next login opens the form directly without the tip;
        // closing it still logs in with code 4.
        server.guestTrialSeconds = -1;
        DCPlatform.getInstance().login(activity);
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("login 4");
    }

    @Test
    public void newGuestLogsInWithoutTipWhenTheSmrzTemplateIsMissing() {
        initSdk();
        // Without the SMRZ template, a new guest logs in directly and no dialog is shown at all.
        DCSDK.getInstance().getTipTemplateMap().remove("SMRZ");
        DCPlatform.getInstance().login(activity);
        waitForReceived("login 4");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingTheFormOpenedFromTheSmrzTipFailsLoginAndLogsOut() {
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        // When the form was opened from the tip, closing it reports login 5 and then logout.
        // received.get(1) is the first entry after init's.
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("logout");
        assertEquals("login 5", received.get(1));
    }

    @Test
    public void controlAuthenticationSetsTipButtonAndFormCloseButton() {
        // controlAuthentication 0 hides the tip's submit button, and 2 hides the form's close
        // button.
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
        server.guestTrialSeconds = 15;
        initSdk();
        loginAsGuest();
        // Kept so the later real-name login can be shown to return the same account.
        String userId = token.getUserID();
        // the trial runs out between two heartbeats (10 s and 20 s of play): closing the form
        // the heartbeat opens ends the game
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("exitSuc");
        received.clear();
        // A new Activity and a fresh init follow the exit. The returning guest gets the form at
        // login and, after submitting, keeps the same user id.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DCPlatform.getInstance().init(activity, listener);
        waitForReceived("init 1 init success.");
        DCPlatform.getInstance().login(activity);
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(30)));
        waitForReceived("login 4");
        assertEquals(userId, token.getUserID());
    }

    @Test
    public void playerInReviewWithTheLimitGetsRzzxzAtLoginWhoseButtonExitsTheGame() throws Exception {
        // With a 600-second review and limitInAuthentication set, submitting the form ends in
        // logout rather than login 4.
        server.realNameReviewSeconds = 600;
        server.limitInAuthentication = true;
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(30)));
        waitForReceived("logout");
        String userId = DCSDK.getInstance().getUToken().getUserID();
        // waitForReports counts the server's active events for this user: 2 after the logout, and
        // 3 once the 审核中 tip appears at the next login.
        waitForReports(userId, 2);
        DCPlatform.getInstance().login(activity);
        Dialog tip = waitForTip("审核中");
        waitForReports(userId, 3);
        click(tip, R.id.dc_anti_addiction_tv_submit);
        waitForReceived("exitSuc");
        // The tip's button ends the game with exitSuc and finishes the Activity. A fourth active
        // event follows with bt "0", and no login 4 is ever reported.
        assertTrue(activity.isFinishing());
        waitFor("offline report", () -> server.activeEvents("1", userId).size() > 3);
        assertEquals("0", server.activeEvents("1", userId).get(3).get("bt"));
        assertFalse(received.contains("login 4"));
    }

    @Test
    public void channelFailureCancelAndAFailedOrUnreadableStatusReplyAreReported() throws Exception {
        initSdk();
        // A channel failure reports login 5 and a cancel reports login 6.
        QuickSDK.getInstance().getLoginNotifier().onFailed("network", "");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        waitForReceived("login 6");
        // With the server stopped, the status request fails and login reports code 5 again.
        server.stop();
        DCPlatform.getInstance().login(activity);
        waitFor("status failure", () -> received.size() == 4);
        assertEquals("[init 1 init success., login 5, login 6, login 5]", received.toString());
        // A local server on the SDK server URL's port answers every path with status 200 and an
        // HTML page. The SDK cannot read that as status data and reports login 5.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(DCSDK.getInstance().getDCServerURL()).getPort()), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            DCPlatform.getInstance().login(activity);
            waitFor("unreadable status", () -> received.size() == 5);
            assertEquals("login 5", received.get(4));
        } finally {
            gateway.stop(0);
        }
    }
}
