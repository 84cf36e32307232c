/*
 * Process-wide SDK state behind a lazily created singleton. init reads developer_config.properties
 * into SDKParams and starts DCUser; the settings getters depend on that having run. The channel
 * reports through onResult, onLoginResult and the logout and switch methods, which relay to the
 * IDCSDKListener if one is set. onLoginResult also stores the DCToken that later real-name
 * requests read. Activity lifecycle calls arrive from the game and go to whatever
 * ActivityCallbackAdapter the channel registered, or are dropped when none is registered.
 */
package com.dc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dc.sdk.base.IDCSDKListener;
import com.dc.sdk.plugin.DCIdCard;
import com.dc.sdk.plugin.DCUser;
import com.dc.sdk.utils.LogUtils;
import com.dc.sdk.verify.DCToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK core: keeps the game's Activity, the settings of assets/developer_config.properties,
 * the login token and anti-addiction state, and forwards the game's lifecycle to the channel.
 */
public class DCSDK {

    private static final String CONFIG_FILE = "developer_config.properties";

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DCSDK instance;

    /**
     * Null until an Activity is passed to init or setContext.
     */
    private Activity context;
    /**
     * Bound to the main looper when DCSDK is created, so posted runnables run on the UI thread
     * whichever thread called runOnMainThread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private SDKParams sdkParams;
    private IDCSDKListener listener;
    private ActivityCallbackAdapter activityCallback;

    private DCToken uToken;
    private UserFcmStatusInfo userFcmStatusInfo;
    private Map<String, TipTemplate> tipTemplateMap;

    private DCSDK() {
    }

    public static DCSDK getInstance() {
        if (instance == null) {
            instance = new DCSDK();
        }
        return instance;
    }

    /**
     * Loads the settings and starts the channel adapter, which registers its activity callback.
     * A plain Context is kept only when it is an Activity.
     */
    public void init(Context context) {
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
        // Every settings getter dereferences sdkParams, so calling one before init throws
        // NullPointerException.
        sdkParams = loadSDKParams(context);
        Log.d("DCSDK", "DCSDK init. DC_CHANNEL:" + sdkParams.getString("DC_CHANNEL"));
        DCUser.getInstance().init();
    }

    private SDKParams loadSDKParams(Context context) {
        Properties properties = new Properties();
        // Read as UTF-8 so Chinese values survive; a missing or unreadable file only logs, leaving
        // SDKParams empty, so every getString returns null.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtils.e("load " + CONFIG_FILE + " failed." + e);
        }
        return new SDKParams(properties);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        String channel = sdkParams.getString("DC_CHANNEL");
        // A missing or empty value gives 0, "12" gives 12, and any non-numeric value throws
        // NumberFormatException.
        return TextUtils.isEmpty(channel) ? 0 : Integer.parseInt(channel);
    }

    public String getDCServerURL() {
        return sdkParams.getString("DC_SERVER_URL");
    }

    public boolean isUseDCRealName() {
        // True only for "true" in any letter case; a missing value gives false.
        return Boolean.parseBoolean(sdkParams.getString("DC_USE_REALNAME"));
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    public void setSDKListener(IDCSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /**
     * Each relay below is a no-op until setSDKListener has been called.
     */
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    /**
     * The channel login result: the token is stored before onAuthResult, since the status
     * requests that follow need it.
     */
    public void onLoginResult(UserParams params) {
        if (listener != null) {
            listener.onLoginResult(params);
        }
        // Success needs both a non-empty user id and a non-empty token; for example, an id with an
        // empty token yields a failed DCToken, which is still stored.
        boolean suc = !TextUtils.isEmpty(params.getUserId()) && !TextUtils.isEmpty(params.getToken());
        DCToken token = new DCToken(suc, params.getUserId(), params.getRealUserInfo());
        setUToken(token);
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public DCToken getUToken() {
        return uToken;
    }

    public void setUToken(DCToken uToken) {
        this.uToken = uToken;
    }

    public UserFcmStatusInfo getUserFcmStatusInfo() {
        return userFcmStatusInfo;
    }

    public void setUserFcmStatusInfo(UserFcmStatusInfo userFcmStatusInfo) {
        this.userFcmStatusInfo = userFcmStatusInfo;
    }

    public Map<String, TipTemplate> getTipTemplateMap() {
        return tipTemplateMap;
    }

    public void setTipTemplateMap(Map<String, TipTemplate> tipTemplateMap) {
        this.tipTemplateMap = tipTemplateMap;
    }

    /**
     * Lifecycle calls are dropped until a channel registers its adapter with setActivityCallback.
     */
    public void onCreate() {
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    /**
     * Heartbeats are sent only while the game is in the foreground.
     */
    public void onResume() {
        DCIdCard.getInstance().setStopHeartBeat(true);
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        DCIdCard.getInstance().setStopHeartBeat(false);
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
