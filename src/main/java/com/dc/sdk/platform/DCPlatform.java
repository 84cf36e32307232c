/*
 * Acts as the game-facing facade over DCSDK, DCUser, DCPay and DCIdCard. It installs one
 * IDCSDKListener that turns SDK events into calls on the game's DCInitListener, and it wraps
 * login, logout, pay, exit and account calls so they run through DCSDK.runOnMainThread. A
 * successful authentication first goes through an anti-addiction check: DCIdCard fetches the
 * player's status, the code may show a tip or the ID-card form, and the path ends in loginSuccess,
 * which picks onLoginResult or onSwitchAccount. Payment runs a similar status check before handing
 * the order to DCPay. The listener registered by init is what delivers login, logout and pay
 * results, so init has to come before the other calls.
 */
package com.dc.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dc.sdk.CollectionLoginoutBean;
import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.TipTemplate;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.UserFcmStatusInfo;
import com.dc.sdk.UserParams;
import com.dc.sdk.base.IDCSDKListener;
import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.plugin.DCIdCard;
import com.dc.sdk.plugin.DCPay;
import com.dc.sdk.plugin.DCUser;
import com.dc.sdk.utils.LogUtils;
import com.dc.sdk.utils.ToastUtils;
import com.dc.sdk.verify.DCToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose fields carry state between the listener callbacks and the public
 * calls, so every caller must go through getInstance.
 */
public class DCPlatform {

    /**
     * Created on the first getInstance call and reused afterwards; it is never reset here.
     */
    private static DCPlatform instance;
    /**
     * Stored by exitSDK and read when code 36 arrives; no code here clears it, so once set it
     * takes every later code 36 in place of DCInitListener.exitSuc.
     */
    private DCExitListener mExitCallback;
    /**
     * Cleared by onLoginResult(UserParams) and set by onSwitchAccount(UserParams); loginSuccess
     * reads it to choose between callback.onSwitchAccount and callback.onLoginResult(4, ...).
     */
    private boolean isSwitchAccount = false;
    /**
     * Set to true as soon as authentication succeeds, before the anti-addiction checks finish, and
     * cleared by logout (only when DCUser supports it) and by the onLogout event.
     */
    private boolean isLogin = false;

    private DCPlatform(){

    }

    public static DCPlatform getInstance() {
        Log.d("DCSDK", "DCPlatform getInstance.");
        // The check and the assignment are not synchronized, so the first call is expected to come
        // from one thread.
        if (instance == null) {
            instance = new DCPlatform();
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param context activity
     */
    public void init(final Activity context, final DCInitListener callback) {
        // A null listener or context stops init before anything is registered, and the caller gets
        // no callback at all, only log lines.
        if (callback == null) {
            Log.d("DCSDK", "DCInitListener must be not null.");
            LogUtils.e("DCInitListener must be not null.");
            return;
        }
        if (context == null) {
            Log.d("DCSDK", "context must be not null.");
            LogUtils.e("context must be not null.");
            return;
        }
        // Registering the listener before DCSDK.init means any result DCSDK reports during init
        // already reaches callback.
        initSDK(callback);
        DCSDK.getInstance().init(context);
        // Only the Activity overload forwards onCreate to DCSDK; the Context overload below stops
        // after init.
        DCSDK.getInstance().onCreate();
    }


    /**
     * 初始化SDK
     *
     * @param context context
     */
    public void init(final Context context, final DCInitListener callback) {
        if (callback == null) {
            Log.d("DCSDK", "DCInitListener must be not null.");
            LogUtils.e("DCInitListener must be not null.");
            return;
        }
        if (context == null) {
            Log.d("DCSDK", "context must be not null.");
            LogUtils.e("context must be not null.");
            return;
        }
        // Same order as the Activity overload: the listener is registered first so init results
        // can reach callback.
        initSDK(callback);
        DCSDK.getInstance().init(context);
    }

    /**
     * Registers one IDCSDKListener, which replaces whatever listener DCSDK held before; every
     * method of that listener posts its work to the main thread before calling back into the game.
     */
    public void initSDK(final DCInitListener callback) {
        // Only the registration is guarded: an exception thrown while setting the listener is
        // reported as onInitResult(2, message), but exceptions inside the later callbacks are not
        // caught here.
        try {
            DCSDK.getInstance().setSDKListener(new IDCSDKListener() {

                @Override
                public void onResult(final int code, final String msg) {
                    Log.d("DCSDK", "onResult.code:" + code + ";msg:" + msg);
                    LogUtils.e("DC_SDK", "onResult.code:" + code + ";msg:" + msg);
                    // The switch runs inside runOnMainThread, so every DCInitListener call made by
                    // this listener happens on the thread DCSDK uses for UI work.
                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes not listed here are logged above and otherwise ignored. Login
                            // codes pass a null token, and pay codes pass msg unchanged.
                            switch (code) {
                                case 1: // 初始化成功回调
                                    // The tip-template list is requested before the game hears of
                                    // success, so the templates read later in onAuthResult and pay
                                    // are requested this early.
                                    DCIdCard.getInstance().getListFcmTipTemplate();
                                    callback.onInitResult(1, msg);
                                    break;
                                case 2: // 初始化失败回调
                                    callback.onInitResult(2, msg);
                                    break;
                                // Code 5 is also raised from inside this class, when the
                                // anti-addiction status request returns nothing or the ID-card
                                // form is cancelled, and it reaches the game here as
                                // onLoginResult(5, null).
                                case 5:
                                    callback.onLoginResult(5, null);
                                    break;
                                case 6:
                                    callback.onLoginResult(6, null);
                                    break;
                                case 10:
                                    callback.onPayResult(10, msg);
                                    break;
                                case 11:
                                    callback.onPayResult(11, msg);
                                    break;
                                case 33:
                                    callback.onPayResult(33, msg);
                                    break;
                                case 34:
                                    callback.onPayResult(34, msg);
                                    break;
                                case 35:
                                    callback.onPayResult(35, msg);
                                    break;
                                // Also reached from the exit dialogs below, which raise code 36
                                // through DCSDK.onResult just before finishing the activity.
                                case 36: // 退出游戏回调
                                    DCIdCard.getInstance().userCollectUserActiveData(0);

                                    // If exitSDK was called, its listener gets onGameExit;
                                    // otherwise the DCInitListener gets exitSuc.
                                    if (null == mExitCallback) {
                                        Log.e("DCSDK", "DCUser ----exitSuc:执行了");
                                        LogUtils.e("DCUser ----exitSuc:执行了");
                                        callback.exitSuc();
                                    } else {
                                        Log.e("DCSDK", "DCUser ----onGameExit:执行了");
                                        LogUtils.e("DCUser ----onGameExit:执行了");
                                        mExitCallback.onGameExit();
                                    }
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onLogout() {
                    //注销
                    DCIdCard.getInstance().userCollectUserActiveData(0);

                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared on the main thread together with the callback,
                            // so isLoginState reads false once onLogout has run.
                            isLogin = false;
                            callback.onLogout();
                        }
                    });
                }

                // A switch-account event without user data is reported to the game as a logout;
                // unlike onLogout it leaves isLogin untouched and collects no active data.
                @Override
                public void onSwitchAccount() {
                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onLoginResult(UserParams data) {
                    Log.d("DCSDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("DCSDK", data.toString());
                    LogUtils.e("SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    LogUtils.e(data.toString());
                    // Login success is reported later, from onAuthResult; this only records that
                    // the next auth result belongs to a plain login.
                    isSwitchAccount = false;
                }

                @Override
                public void onSwitchAccount(UserParams data) {
                    Log.d("DCSDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("DCSDK", data.toString());
                    LogUtils.e("SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    LogUtils.e(data.toString());
                    // Marks the coming auth result as a switch, so loginSuccess calls
                    // callback.onSwitchAccount instead of onLoginResult(4, ...).
                    isSwitchAccount = true;
                }

                @Override
                public void onAuthResult(final DCToken authResult) {
                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed token logs the account out and sends nothing to the game
                            // directly; any notice it gets comes through onLogout.
                            if (authResult.isSuc()) {
                                isLogin = true;
                                // Asks DCIdCard for the anti-addiction status; the callback then
                                // reads the status object and the templates from DCSDK instead of
                                // parsing msg.
                                DCIdCard.getInstance().getUserFcmStatusInfo(new IdCardCallBack() {
                                    @Override
                                    public void onResult(String msg) {
                                        // An empty answer counts as a failed request and becomes
                                        // code 5, which reaches the game as onLoginResult(5, null)
                                        // with no token.
                                        if (!TextUtils.isEmpty(msg)) {
                                            Map<String, TipTemplate> tipTemplateMap = DCSDK.getInstance().getTipTemplateMap();
                                            UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
                                            // When no status is cached, anti-addiction is not
                                            // needed, or no templates are loaded, the player logs
                                            // in directly, as the final else below shows.
                                            if (userFcmStatusInfo != null && userFcmStatusInfo.isNeedFcm() && tipTemplateMap != null) {
                                                TipTemplate realNameTip = tipTemplateMap.get("SMRZ");
                                                // The timer is started for every authentication
                                                // status in this block before the status is
                                                // examined.
                                                DCIdCard.getInstance().initTimer();
                                                // Status 0 splits on time already used and the
                                                // threshold: a threshold of -1 always opens the
                                                // ID-card form, used time 0 with a threshold shows a
                                                // tip first, and later logins open the form only
                                                // once the used time is strictly past the threshold.
                                                if (userFcmStatusInfo.getAuthenticationStatus() == 0) {//未认证
                                                    if (userFcmStatusInfo.getUsedDuration() == 0) {
                                                        //刚进入游戏
                                                        if (userFcmStatusInfo.getDurationThreshold() != -1 && realNameTip == null) {
                                                            // Without the SMRZ template no tip can be shown: the
                                                            // player logs in as a guest, as when the tip is closed.
                                                            loginSuccess(authResult, callback);
                                                        } else if (userFcmStatusInfo.getDurationThreshold() != -1) {
                                                            // The tip text is the template's message with the
                                                            // threshold divided by 60 and followed by 分钟
                                                            // inserted into it; the dialog's third flag is true
                                                            // for any controlAuthentication other than 0.
                                                            DCIdCard.getInstance().showAntiAddiction(true, true, userFcmStatusInfo.getControlAuthentication() != 0,
                                                                    String.format(realNameTip.getTipMessage(), DCSDK.getInstance().getUserFcmStatusInfo().getDurationThreshold() / 60 + "分钟"),
                                                                    "立即实名认证", new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // A null view is treated as skipping the form, and
                                                                            // the player logs in without verifying.
                                                                            if (v != null) {
                                                                                int controlAuthentication = userFcmStatusInfo.getControlAuthentication();
                                                                                // The two flags follow controlAuthentication: 0
                                                                                // gives (false, true), 1 gives (true, true) and 2
                                                                                // gives (true, false).
                                                                                DCIdCard.getInstance().show(controlAuthentication > 0, controlAuthentication != 2, new IdCardCallBack() {
                                                                                    @Override
                                                                                    public void onResult(String msg) {
                                                                                        if (!TextUtils.isEmpty(msg)) {
                                                                                            authResult.setRealNameInfo(msg);
                                                                                        }
                                                                                        // A null callback refreshes the cached status
                                                                                        // without waiting for it, so loginSuccess runs right
                                                                                        // after with the token that now holds the form's
                                                                                        // result.
                                                                                        DCIdCard.getInstance().getUserFcmStatusInfo(null);
                                                                                        loginSuccess(authResult, callback);
                                                                                    }

                                                                                    @Override
                                                                                    public void onCancel() {
                                                                                        // Cancelling the form opened from the tip is the
                                                                                        // only cancel on this path that blocks login: code 5
                                                                                        // reaches the game as onLoginResult(5, null) and the
                                                                                        // account is then logged out.
                                                                                        DCSDK.getInstance().onResult(5, "实名认证失败");
                                                                                        logout();
                                                                                    }
                                                                                });

                                                                            } else {
                                                                                loginSuccess(authResult, callback);
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // With a threshold of -1 the form opens at once;
                                                            // cancelling it still completes login, without
                                                            // real-name info.
                                                            int controlAuthentication = userFcmStatusInfo.getControlAuthentication();
                                                            DCIdCard.getInstance().show(controlAuthentication > 0, controlAuthentication != 2, new IdCardCallBack() {
                                                                @Override
                                                                public void onResult(String msg) {
                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                        authResult.setRealNameInfo(msg);
                                                                    }
                                                                    DCIdCard.getInstance().getUserFcmStatusInfo(null);
                                                                    loginSuccess(authResult, callback);
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    loginSuccess(authResult, callback);
                                                                }
                                                            });

                                                        }
                                                    } else {
                                                        if (userFcmStatusInfo.getDurationThreshold() != -1) {
                                                            // Strictly greater: with a threshold of 3600, a used
                                                            // duration of 3600 logs in directly and 3601 opens
                                                            // the form.
                                                            if (userFcmStatusInfo.getUsedDuration() > userFcmStatusInfo.getDurationThreshold()) {
                                                                //游客时间超过规定时长，需要实名认证
                                                                int controlAuthentication = userFcmStatusInfo.getControlAuthentication();
                                                                DCIdCard.getInstance().show(controlAuthentication > 0, controlAuthentication != 2, new IdCardCallBack() {
                                                                    @Override
                                                                    public void onResult(String msg) {
                                                                        if (!TextUtils.isEmpty(msg)) {
                                                                            authResult.setRealNameInfo(msg);
                                                                        }
                                                                        DCIdCard.getInstance().getUserFcmStatusInfo(null);
                                                                        loginSuccess(authResult, callback);
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {
                                                                        loginSuccess(authResult, callback);
                                                                    }
                                                                });
                                                            } else {
                                                                loginSuccess(authResult, callback);
                                                            }
                                                        } else {
                                                            // Same form as the -1 branch for a first entry: a
                                                            // result stores the real-name info, and a cancel
                                                            // still logs in.
                                                            int controlAuthentication = userFcmStatusInfo.getControlAuthentication();
                                                            DCIdCard.getInstance().show(controlAuthentication > 0, controlAuthentication != 2, new IdCardCallBack() {
                                                                @Override
                                                                public void onResult(String msg) {
                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                        authResult.setRealNameInfo(msg);
                                                                    }
                                                                    DCIdCard.getInstance().getUserFcmStatusInfo(null);
                                                                    loginSuccess(authResult, callback);
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    loginSuccess(authResult, callback);
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else if (userFcmStatusInfo.getAuthenticationStatus() == 2) {//认证中
                                                    // While status 2 blocks login, loginSuccess is never
                                                    // called; the only way forward is the dialog button,
                                                    // which exits the game.
                                                    if (userFcmStatusInfo != null && userFcmStatusInfo.isLimitInAuthentication()) {
                                                        //认证中限制登录
                                                        DCSDK.getInstance().runOnMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // If the RZZXZ template is missing, no dialog is
                                                                // shown and the login flow stops here without a
                                                                // callback.
                                                                TipTemplate tipTemplate = DCSDK.getInstance().getTipTemplateMap().get("RZZXZ");
                                                                if (tipTemplate != null) {
                                                                    DCIdCard.getInstance().showAntiAddiction(true, false, tipTemplate.getTipMessage(), "我知道了", new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // Active data is collected before code 36 is raised,
                                                                            // and code 36 reaches the exit listener through the
                                                                            // switch above before the activity is finished.
                                                                            DCIdCard.getInstance().userCollectUserActiveData(0);
                                                                            DCSDK.getInstance().onResult(36, "退出游戏");
                                                                            DCSDK.getInstance().getContext().finish();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Status 2 without the limit starts the timer again
                                                        // and then completes login.
                                                        DCIdCard.getInstance().initTimer();
                                                        loginSuccess(authResult, callback);
                                                    }
                                                } else {
                                                    // Any status other than 0 or 2 completes login
                                                    // without further checks.
                                                    loginSuccess(authResult, callback);
                                                }
                                            } else {
                                                loginSuccess(authResult, callback);
                                            }
                                        } else {
                                            // Raised through DCSDK so it takes the same path as a
                                            // code 5 from the SDK, landing in case 5 above.
                                            DCSDK.getInstance().onResult(5, "防沉迷信息获取接口请求失败");
                                        }

                                    }

                                    @Override
                                    public void onCancel() {
                                        // If the status request is cancelled, login still
                                        // completes.
                                        loginSuccess(authResult, callback);
                                    }
                                });

                            } else {
                                // A failed token logs the account out; the log text mentions
                                // switching, but this branch runs for plain logins too.
                                logout();
                                Log.e("DCSDK", "switch account auth failed.");
                                LogUtils.e("switch account auth failed.");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onInitResult(2, e.getMessage());
            Log.e("DCSDK", "init failed.", e);
            LogUtils.e("init failed." + e);
            e.printStackTrace();
        }
    }

    /**
     * Delivers the final login result. The token is stored with setUToken only when the DC
     * real-name check passes; the branch without real-name info passes it to the game without
     * storing it.
     */
    private void loginSuccess(DCToken authResult, DCInitListener callback) {
        // The JSON check runs only when DCSDK uses DC real-name and the token carries real-name
        // info; in every other case the result goes straight to the game.
        if (DCSDK.getInstance().isUseDCRealName() && !TextUtils.isEmpty(authResult.getRealNameInfo())) {
            Log.d("DCSDK", "实名认证信息：" + authResult.getRealNameInfo());
            LogUtils.e("实名认证信息：" + authResult.getRealNameInfo());
            try {
                JSONObject jsonObject = new JSONObject(authResult.getRealNameInfo());
                // get().toString() accepts a number or a string, so {"isRealUser":1} and
                // {"isRealUser":"1"} both give "1"; a missing key throws JSONException.
                String isRealUser = jsonObject.get("isRealUser").toString(); //是否实名认证（0否；1是）
                // Any other value, such as "0", gives no login callback: the real-name
                // registration of DCUser is opened and the account is logged out.
                if (isRealUser.equals("1")) {
                    // The token is stored in DCSDK before the game hears of the login, so DCSDK
                    // already holds it when the game's callback runs.
                    DCSDK.getInstance().setUToken(authResult);
                    if (isSwitchAccount) {
                        callback.onSwitchAccount(authResult);
                    } else {
                        callback.onLoginResult(4, authResult);
                    }
                } else {
                    Log.d("DCSDK", "渠道没有实名认证处理");
                    LogUtils.e("渠道没有实名认证处理");
                    // Both calls post to the main thread in this order, so the registration
                    // request is queued before the logout.
                    realNameRegister();
                    logout();
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the game receives neither a login nor a logout
                // callback.
                e.printStackTrace();
                Log.d("DCSDK", "解析出错：" + e.getMessage());
                LogUtils.e("解析出错：" + e.getMessage());
            }
        } else {
            // Same choice as above, made without storing the token in DCSDK.
            if (isSwitchAccount) {
                callback.onSwitchAccount(authResult);
            } else {
                callback.onLoginResult(4, authResult);
            }
        }
    }

    /**
     * 进入登录界面
     * 登录成功会在IDCSDKListener.onAuthResult方法中通知, 参数类型为DCToken.
     *
     * @param context activity.
     */
    public void login(final Activity context) {
        Log.e("DCSDK", "dachen login----context:" + context);
        LogUtils.e("dachen login----context:" + context);
        // A null activity is ignored silently. Otherwise it is set as the DCSDK context before
        // DCUser.login is posted, so the login UI can use it.
        if (null != context) {
            DCSDK.getInstance().setContext(context);
            DCSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DCUser.getInstance().login();
                }
            });
        }
    }

    /**
     * 注销, 登出账号后会在IDCSDKListener.onLogout方法中通知.
     */
    public void logout() {
        // The login flag is cleared only when DCUser supports logout. The game learns of the
        // logout through the onLogout callback, not from this method.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DCUser.getInstance().isSupport("logout")) {
                    isLogin = false;
                    DCUser.getInstance().logout();
                }
            }
        });
    }

    /**
     * 打开账号中心
     */
    public void showAccountCenter() {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when DCUser does not report support for showAccountCenter.
                if (DCUser.getInstance().isSupport("showAccountCenter")) {
                    DCUser.getInstance().showAccountCenter();
                }
            }
        });
    }

    /**
     * 上传角色数据
     *
     * @param data UserExtraData.
     */
    public void submitExtraData(final UserExtraData data) {
        // Unlike the other wrappers, this one forwards without an isSupport check.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DCUser.getInstance().submitExtraData(data);
            }
        });
    }

    /**
     * 退出SDK
     *
     */
    public void exitSDK(final DCExitListener callback) {
        // The listener is stored before the exit is posted, so code 36 raised by DCUser.exit finds
        // it in the switch above.
        mExitCallback = callback;
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When DCUser cannot exit, the listener is told directly and no code 36 or
                // active-data collection happens.
                if (DCUser.getInstance().isSupport("exit")) {
                    Log.e("DCSDK", "DCUser ----exit:执行了");
                    LogUtils.e("DCUser ----exit:执行了");
                    DCUser.getInstance().exit();
                } else {
                    if (callback != null) {
                        callback.onGameExit();
                    }
                }
            }
        });
    }


    /**
     * 用户请求支付
     *
     * @param data PayParams.
     */
    public void pay(final Activity context, final PayParams data) {
        // A null activity drops the payment without a callback. Otherwise the anti-addiction
        // status is fetched again before every payment.
        if (null != context) {
            DCSDK.getInstance().setContext(context);
            // An empty answer, a cancel, or a player who does not need anti-addiction all go
            // straight to DCPay.
            DCIdCard.getInstance().getUserFcmStatusInfo(new IdCardCallBack() {
                @Override
                public void onResult(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
                        int authenticationStatus = userFcmStatusInfo.getAuthenticationStatus();
                        // The status object is dereferenced here without a null check, unlike the
                        // login path.
                        if (!userFcmStatusInfo.isNeedFcm()) {// 是否需要防沉迷
                            DCPay.getInstance().pay(data);
                        } else {
                            /**
                             * 0:未认证
                             */
                            if (authenticationStatus == 0) {
                                // Status 0 never pays on this path: realName loops through the
                                // form and status re-checks, but none of its branches calls DCPay,
                                // and with controlAuthentication 0 only a toast is shown.
                                if (userFcmStatusInfo.getControlAuthentication() > 0) {
                                    realName(DCSDK.getInstance().getUserFcmStatusInfo().getControlAuthentication());
                                } else {
                                    ToastUtils.show("未实名认证导致支付失败，请联系客服~");
                                }
                            } else if (authenticationStatus == 2) {//认证中
                                // A status-2 player under the limit gets the RZZXZ dialog whose
                                // button exits the game; without that template nothing happens and
                                // no payment is made.
                                if (userFcmStatusInfo != null && userFcmStatusInfo.isLimitInAuthentication()) {
                                    //认证中限制登录
                                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipTemplate tipTemplate = DCSDK.getInstance().getTipTemplateMap().get("RZZXZ");
                                            if (tipTemplate != null) {
                                                DCIdCard.getInstance().showAntiAddiction(true, false, tipTemplate.getTipMessage(), "我知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DCIdCard.getInstance().userCollectUserActiveData(0);
                                                        DCSDK.getInstance().onResult(36, "退出游戏");
                                                        DCSDK.getInstance().getContext().finish();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else if (userFcmStatusInfo.isLtMinimumAge()){
                                    // A status-2 player flagged by isLtMinimumAge gets the DYXXZF
                                    // dialog, which also exits the game; without the template the
                                    // order is dropped.
                                    TipTemplate tipTemplate = DCSDK.getInstance().getTipTemplateMap().get("DYXXZF");
                                    if (tipTemplate != null) {
                                        DCIdCard.getInstance().showAntiAddiction(true, false, tipTemplate.getTipMessage(), "我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DCIdCard.getInstance().userCollectUserActiveData(0);
                                                DCSDK.getInstance().onResult(36, "退出游戏");
                                                DCSDK.getInstance().getContext().finish();
                                            }
                                        });
                                    }
                                }else {
                                    // Status 2 with neither restriction pays normally.
                                    DCPay.getInstance().pay(data);
                                }

                            } else {//已认证
                                // Every status other than 0 or 2 is treated as verified and pays.
                                DCPay.getInstance().pay(data);
                            }
                        }
                    } else {
                        // An empty status answer does not block payment, unlike login, where it
                        // raises code 5.
                        DCPay.getInstance().pay(data);
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled status request also goes to payment.
                    DCPay.getInstance().pay(data);
                }
            });
        }
    }

    /**
     * Opens the ID-card form with the same flag mapping as login (for example 1 gives (true, true)
     * and 2 gives (true, false)), then re-checks the status through payGetUserFcmStatusInfo.
     */
    private void realName(int controlAuthentication) {
        DCIdCard.getInstance().show(controlAuthentication > 0, controlAuthentication != 2, new IdCardCallBack() {
            @Override
            public void onResult(String msg) {
                // An empty result from the form does nothing, while a cancel still re-checks the
                // status.
                if (!TextUtils.isEmpty(msg)) {//点击确定操作
                    payGetUserFcmStatusInfo();
                }
            }

            @Override
            public void onCancel() {
                payGetUserFcmStatusInfo();
            }
        });
    }

    /**
     * Re-reads the status after the form. Status 0 with controlAuthentication above 0 calls
     * realName again, so the form keeps reopening until the status changes or the result comes
     * back empty.
     */
    private void payGetUserFcmStatusInfo() {
        DCIdCard.getInstance().getUserFcmStatusInfo(new IdCardCallBack() {
            @Override
            public void onResult(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    // The status object is read three times from DCSDK without a null check, and
                    // the values come from the request just answered.
                    int authenticationStatus = DCSDK.getInstance().getUserFcmStatusInfo().getAuthenticationStatus();
                    if (authenticationStatus == 0) {
                        if (DCSDK.getInstance().getUserFcmStatusInfo().getControlAuthentication() > 0) {
                            realName(DCSDK.getInstance().getUserFcmStatusInfo().getControlAuthentication());
                        } else {
                            ToastUtils.show("未实名认证导致支付失败，请联系客服~");
                        }
                    } else if (authenticationStatus == 2) {//认证中
                        //认证中限制登录
                        UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
                        // Status 2 without the limit, and any status other than 0 or 2, end here
                        // silently; the order is not submitted again.
                        if (userFcmStatusInfo != null && userFcmStatusInfo.isLimitInAuthentication()) {
                            DCSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipTemplate tipTemplate = DCSDK.getInstance().getTipTemplateMap().get("RZZXZ");
                                    if (tipTemplate != null) {
                                        DCIdCard.getInstance().showAntiAddiction(true, false, tipTemplate.getTipMessage(), "我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DCIdCard.getInstance().userCollectUserActiveData(0);
                                                DCSDK.getInstance().onResult(36, "退出游戏");
                                                DCSDK.getInstance().getContext().finish();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // An empty answer or a cancel ends with the same toast as an unverified
                    // player, and nothing is paid.
                    ToastUtils.show("未实名认证导致支付失败，请联系客服~");
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.show("未实名认证导致支付失败，请联系客服~");
            }
        });
    }

    /**
     * 实名认证
     */
    public void realNameRegister(){
        // Does nothing when DCUser does not report support for realNameRegister; loginSuccess also
        // calls it when the DC real-name check fails.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DCUser.getInstance().isSupport("realNameRegister")) {
                    DCUser.getInstance().realNameRegister();
                }
            }
        });
    }

    /**
     * 角色登出
     */
    public void collectionLoginout(final CollectionLoginoutBean collectionLoginoutBean){
        // The bean is forwarded only when DCUser reports support for collectionLoginout.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DCUser.getInstance().isSupport("collectionLoginout")) {
                    DCUser.getInstance().collectionLoginout(collectionLoginoutBean);
                }
            }
        });
    }

    /**
     * Reflects the flag as last set on the main thread. It turns true at authentication, before
     * anti-addiction finishes, so it can be true while the login result is still pending.
     */
    public boolean isLoginState(){
        return isLogin;
    }

    /**
     * Reports whether DCUser supports realNameRegister, not whether the current player has been
     * verified.
     */
    public boolean isRealName(){
        return DCUser.getInstance().isSupport("realNameRegister");
    }

}
