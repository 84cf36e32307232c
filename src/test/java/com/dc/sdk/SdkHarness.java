package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dc.sdk.network.NetworkManager;
import com.dc.sdk.platform.DCExitListener;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.plugin.DCIdCard;
import com.dc.sdk.plugin.DCPay;
import com.dc.sdk.plugin.DCUser;
import com.dc.sdk.verify.DCToken;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import dcserver.DCServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A game Activity under Robolectric, the DC server replacement on the SDK's own DC_SERVER_URL,
 * and a listener that records what the game receives. The SDK's singletons live for the process,
 * as in a game; they are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {

    private static final Class<?>[] SINGLETONS = {DCPlatform.class, DCSDK.class, QuickGameSDK.class,
            NetworkManager.class, ApkIdCardSDK.class, Rx_QuickGameSDK.class, DCUser.class, DCPay.class, DCIdCard.class,
            QuickSDK.class, Sdk.class, User.class, Payment.class, Extend.class};

    protected DCServer server;
    protected Activity activity;
    /** What the game received, e.g. "init 1 init success.", "login 4", "pay 11", "logout". */
    protected final List<String> received = new CopyOnWriteArrayList<>();
    protected DCToken token;

    protected final DCInitListener listener = new DCInitListener() {
        @Override
        public void onInitResult(int code, String msg) {
            received.add("init " + code + " " + msg);
        }

        @Override
        public void onLoginResult(int code, DCToken dcToken) {
            token = dcToken;
            received.add("login " + code);
        }

        @Override
        public void onPayResult(int code, String msg) {
            received.add("pay " + code);
        }

        @Override
        public void onLogout() {
            received.add("logout");
        }

        @Override
        public void onSwitchAccount(DCToken dcToken) {
            received.add("switch");
        }

        @Override
        public void exitSuc() {
            received.add("exitSuc");
        }
    };

    protected final DCExitListener exitListener = new DCExitListener() {
        @Override
        public void onGameExit() {
            received.add("onGameExit");
        }
    };

    @Before
    public void startServerAndActivity() throws Exception {
        ApkIdCardSDK.dismissIdCardDialog();
        // the timer of an earlier test keeps running: it sends no more heartbeats
        NetworkManager.getInstance().setStopHeartBeat(false);
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties config = new Properties();
        try (InputStream in = activity.getAssets().open("developer_config.properties")) {
            config.load(in);
        }
        server = new DCServer(DCServer.defaultSettings());
        server.start(new URL(config.getProperty("DC_SERVER_URL")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 25 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what + "; received " + received);
    }

    /** Idles the main looper for the given time, so that what the SDK started has run. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the server holds the given number of activity reports for the player, then as
     * long as a player would take: the SDK notes a report only once its POST returns.
     */
    protected void waitForReports(String userId, int count) throws InterruptedException {
        waitFor(count + " activity reports", () -> server.activeEvents("1", userId).size() == count);
        Thread.sleep(500);
    }

    protected void waitForReceived(String entry) {
        waitFor(entry, () -> received.contains(entry));
    }

    /** Init as a game does it: the missing permissions are granted and the answer forwarded. */
    protected void initSdk() {
        DCPlatform.getInstance().init(activity, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        int[] grants = new int[request.requestedPermissions.length];
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        DCSDK.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        waitForReceived("init 1 init success.");
        waitFor("tip templates", () -> DCSDK.getInstance().getTipTemplateMap() != null);
    }

    /** Waits for the anti-addiction tip whose text contains the given words. */
    protected Dialog waitForTip(String words) {
        waitFor("tip " + words, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dc_anti_addiction_tv_explain) != null
                    && tipText(dialog).contains(words);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected Dialog waitForIdCardForm() {
        waitFor("the ID-card form", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dc_id_card_tv_submit) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A new guest's login up to the SMRZ tip. */
    protected Dialog loginToRealNameTip() {
        DCPlatform.getInstance().login(activity);
        return waitForTip("实名认证");
    }

    protected void submitIdCard(Dialog form, String name, String idCard) {
        ((EditText) form.findViewById(R.id.dc_id_card_et_name)).setText(name);
        ((EditText) form.findViewById(R.id.dc_id_card_et_number)).setText(idCard);
        click(form, R.id.dc_id_card_tv_submit);
    }

    /** A new guest logs in and passes real-name with a player born on the given date. */
    protected void loginRealNamed(LocalDate birthDate) {
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        submitIdCard(waitForIdCardForm(), "张三", idCard(birthDate));
        waitForReceived("login 4");
    }

    protected void loginAsGuest() {
        click(loginToRealNameTip(), R.id.dc_anti_addiction_iv_close);
        waitForReceived("login 4");
    }

    protected static String tipText(Dialog tip) {
        return ((TextView) tip.findViewById(R.id.dc_anti_addiction_tv_explain)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** An ID number with a valid check digit for the given birth date. */
    protected static String idCard(LocalDate birthDate) {
        String body = "110105" + birthDate.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
