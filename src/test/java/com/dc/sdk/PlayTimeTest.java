/*
 * Each test sets the limits of the DCServer, inits the SDK, logs a new guest in and waits for the
 * dialog the server's answer brings. It then clicks that dialog's button and checks whether the
 * game got exitSuc and whether the Activity is finishing.
 */
package com.dc.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dc.sdk.platform.DCPlatform;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The heartbeat adds 10 s of play time on the server at once and then every 10 s; the server's
 * answer decides the dialog.
 */
public class PlayTimeTest extends SdkHarness {

    @Test
    public void guestTrialUsedUpOpensIdCardFormWhoseCloseExitsTheGame() {
        // With a 10 s trial, the first heartbeat already uses it up, so the form comes without any
        // wait.
        server.guestTrialSeconds = 10;
        initSdk();
        DCPlatform.getInstance().login(activity);
        click(waitForIdCardForm(), R.id.dc_id_card_iv_close);
        waitForReceived("exitSuc");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorFiveMinutesBeforeTheLimitGetsXxts() {
        // With 320 s allowed, the first 10 s heartbeat leaves 310 s, about five minutes.
        server.minorDailySeconds = 320;
        // This clears the curfew, so only the daily limit decides the tip.
        noCurfew();
        initSdk();
        loginRealNamed(LocalDate.now().minusYears(12));
        click(waitForTip("还剩5分钟"), R.id.dc_anti_addiction_tv_submit);
        // The button of this tip only closes it, and the game keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void minorAtTheLimitGetsCcscWhoseButtonExitsTheGame() {
        // With 20 s allowed, the limit is reached by the heartbeat at once plus the one 10 s
        // later.
        server.minorDailySeconds = 20;
        noCurfew();
        initSdk();
        loginRealNamed(LocalDate.now().minusYears(12));
        click(waitForTip("游戏时间已达"), R.id.dc_anti_addiction_tv_submit);
        waitForReceived("exitSuc");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorInsideTheCurfewWindowGetsGksd() {
        // A window from 0 to 86399 s covers every second of the day, so the test passes at any
        // clock time.
        server.curfewStartSeconds = 0;
        server.curfewEndSeconds = 86399;
        initSdk();
        loginRealNamed(LocalDate.now().minusYears(12));
        assertTrue(tipText(waitForTip("无法为未成年人提供游戏服务")).contains("至"));
    }

    @Test
    public void playerUnderTheMinimumAgeGetsDyxxdl() {
        initSdk();
        // The player is two years under the minimum age, which keeps them clear of the birthday
        // boundary.
        loginRealNamed(LocalDate.now().minusYears(server.minimumAge - 2));
        waitForTip("最低年龄要求，无法进入游戏");
    }

    @Test
    public void noHeartbeatWhileTheGameIsInTheBackground() throws Exception {
        server.guestTrialSeconds = 10;
        initSdk();
        // Resuming and then pausing before login puts the game in the background.
        DCSDK.getInstance().onResume();
        DCSDK.getInstance().onPause();
        Dialog tip = loginToRealNameTip();
        idleFor(2000);
        // After 2 s the tip is still the latest dialog, so no heartbeat has used up the 10 s
        // trial.
        assertTrue(ShadowDialog.getLatestDialog() == tip);
        DCSDK.getInstance().onResume();
        waitForIdCardForm();
    }

    private void noCurfew() {
        // A window from -2 to -1 s lies before the day's first second, so no time of day falls
        // inside it.
        server.curfewStartSeconds = -2;
        server.curfewEndSeconds = -1;
    }
}
