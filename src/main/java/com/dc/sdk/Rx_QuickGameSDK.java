/*
 * Bridges the game's DCSDK layer to the QuickSDK channel SDK. A lazily created singleton registers
 * an activity callback that passes lifecycle events on to Sdk. In that callback's onCreate it
 * requests storage and phone-state permissions before running the one-time init. init registers
 * notifiers that turn QuickSDK's init, login, logout, switch-account, pay and exit events into
 * DCSDK calls such as onResult, onLoginResult and onLogout. login, logout, pay and exit run their
 * main channel call on DCSDK's main thread, while pay and submitExtraData build a GameRoleInfo
 * from game data and report it through User.setGameRoleInfo. The product code, key and orientation
 * parsed by initSDK(SDKParams) are read later in onCreate and init, so that overload is the one to
 * call first.
 */
package com.dc.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dc.sdk.utils.SPUtils;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Rx_QuickGameSDK {

    /**
     * The three permissions requested at request code 1.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private static Rx_QuickGameSDK instance;
    private String quick_game_productCode;
    private String quick_game_productKey;
    private String quick_game_orientation;//横竖屏方向
    /**
     * Fallback counter used by pay for the role and VIP level; because it is a field, its value
     * carries over from one pay call to the next.
     */
    private int level = 0;
    /**
     * Guards init so that the channel SDK's onCreate, the notifier setup and Sdk.init run once,
     * even though both the RxPermissions result and onRequestPermissionsResult can call init.
     */
    private boolean isInit = false;
    /**
     * JSON text from the function-105 callback during login; realNameLoginResult attaches it to
     * the UserParams, and it stays null until that callback has delivered a JSON object.
     */
    private String realUserInfo;
    /**
     * Tracks whether the last event passed on was onResume, so Sdk gets onResume and onPause
     * strictly alternating; a repeated onResume without a pause in between, or an onPause before
     * any resume, is dropped.
     */
    private boolean isResume = false;
    /**
     * 获取对象单例
     */
    public static Rx_QuickGameSDK getInstance() {

        // The first call builds the instance and every later call returns that same object, so all
        // callers share the fields above.
        if (instance == null) {
            instance = new Rx_QuickGameSDK();
        }
        return instance;
    }

    private Rx_QuickGameSDK() {

    }

    /**
     * 解析sdkparams参数
     */
    private void parseSDKParams(SDKParams sdkParams) {
        // The code and key are read later by init, the orientation by the callback's onCreate.
        quick_game_productCode = sdkParams.getString("quick_game_productCode");
        quick_game_productKey = sdkParams.getString("quick_game_productKey");
        quick_game_orientation = sdkParams.getString("quick_game_orientation");//游戏横竖屏方向
    }

    /**
     * 初始化
     */
    public void initSDK(SDKParams sdkParams) {

        parseSDKParams(sdkParams);
        initSDK();
    }

    /**
     * 初始化
     */
    public void initSDK() {
        try {
            // Only registers the lifecycle callback; the channel SDK itself is started later, when
            // DCSDK delivers onCreate to this adapter. An exception while registering is printed
            // and swallowed, leaving the SDK uninitialised.
            DCSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Sdk.getInstance().onActivityResult(DCSDK.getInstance().getContext(), requestCode, resultCode, data);
                }

                @Override
                public void onPause() {
                    if(isResume) {
                        isResume = false;
                        Sdk.getInstance().onPause(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onResume() {
                    if(!isResume) {
                        isResume = true;
                        Sdk.getInstance().onResume(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {
                    Sdk.getInstance().onNewIntent(intent);
                }

                @Override
                public void onStop() {
                    Sdk.getInstance().onStop(DCSDK.getInstance().getContext());
                }

                @Override
                public void onDestroy() {
                    Sdk.getInstance().onDestroy(DCSDK.getInstance().getContext());
                }

                @Override
                public void onRestart() {
                    Sdk.getInstance().onRestart(DCSDK.getInstance().getContext());
                }

                @Override
                public void onCreate() {
                    // Stores the channel type from Extend under the key SDKID in SPUtils before
                    // anything else runs. An orientation value of "0" selects landscape, and any
                    // other value selects portrait.
                    SPUtils.putInt(DCSDK.getInstance().getContext(), "SDKID", Extend.getInstance().getChannelType());

                    //横竖屏方向设置
                    if (quick_game_orientation.equals("0"))
                        QuickSDK.getInstance().setIsLandScape(true);
                    else
                        QuickSDK.getInstance().setIsLandScape(false);
                    // On API 23 (M) and later the permissions are asked for at runtime first; on
                    // earlier versions init runs at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.i("dcsdk", "begin granted:---------1");
                        RxPermissions rxPermissions = new RxPermissions(DCSDK.getInstance().getContext());
                        // RxPermissions emits one Boolean that is true only when all three
                        // permissions are granted. Any refusal falls back to the system request
                        // with code 1, whose answer arrives in onRequestPermissionsResult below,
                        // which then runs init.
                        rxPermissions
                                .request(PERMISSIONS_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        Log.i("dcsdk", "begin granted:" + granted);
                                        if (granted) {
                                            Log.i("dcsdk", "begin granted:---------4");
                                            init();
                                        } else {
                                            Log.i("dcsdk", "begin granted:---------3");
                                            ActivityCompat.requestPermissions(DCSDK.getInstance().getContext(),PERMISSIONS_STORAGE, 1);
                                        }
                                    }
                                });
                    } else {
                        init();
                    }
                }

                public void onStart() {
                    Sdk.getInstance().onStart(DCSDK.getInstance().getContext());
                }

                // Answers to other request codes are ignored; code 1 is used both by the fallback
                // request above and by verifyStoragePermissions.
                public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
                    switch (requestCode) {
                        case 1:
                            // Init runs after the answer whether or not the permissions were
                            // granted, as in QuickGameSDK.
                            init();
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes onCreate on to the channel SDK, registers the notifiers, and only then calls Sdk.init
     * with the product code and key, so any init outcome finds an InitNotifier. Later calls do
     * nothing because isInit is already true.
     */
    private void init() {
        if(!isInit) {
            isInit = true;
            Sdk.getInstance().onCreate(DCSDK.getInstance().getContext());
            initQkNotifiers();
            Sdk.getInstance().init(DCSDK.getInstance().getContext(), quick_game_productCode, quick_game_productKey);
        }
    }
    /**
     * 登录(拉起渠道登录界面)
     */
    public void login() {
        // The login outcome does not come back here; it arrives through the LoginNotifier set in
        // initQkNotifiers.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(DCSDK.getInstance().getContext());
            }
        });
    }

    /**
     * Builds the role and the order for a channel payment, filling blank role fields with fixed
     * values (server 111, role ID 10001). It reports the role with false as the third argument and
     * then starts Payment.pay on the main thread; the outcome arrives through the PayNotifier.
     */
    public void pay(final PayParams params) {
        final GameRoleInfo roleInfo = new GameRoleInfo();

        if (TextUtils.isEmpty(params.getServerId())){
            roleInfo.setServerID("111");
        }else{
            roleInfo.setServerID(params.getServerId());
        }

        if (TextUtils.isEmpty(params.getServerName())){
            roleInfo.setServerName("新服");
        }else{
            roleInfo.setServerName(params.getServerName());
        }

        if (TextUtils.isEmpty(params.getRoleName())){
            roleInfo.setGameRoleName("我是最强的角色名称");
        }else{
            roleInfo.setGameRoleName(params.getRoleName());
        }

        if (TextUtils.isEmpty(params.getRoleId())){
            roleInfo.setGameRoleID("10001");
        }else{
            roleInfo.setGameRoleID(params.getRoleId());
        }

        // A role level of "0" is replaced by the incremented level field: with level at 0, the
        // role is sent as level 1 and the field stays at 1.
        if (params.getRoleLevel().equals("0")) {
            level = level + 1;
            roleInfo.setGameUserLevel(level + "");
        }else{
            roleInfo.setGameUserLevel(params.getRoleLevel() + "");
        }

        // 设置角色VIP等级
        if (TextUtils.isEmpty(params.getVip())){
            // With no VIP text, the VIP level falls back to level + 1; in the role-level "0" case
            // that makes it one higher than the role level set above.
            level=level + 1;
        }else{
            // All non-digit characters are stripped before parsing, so "VIP12" gives 12. Text with
            // no digits, such as "VIP", leaves an empty string, parseInt throws, and level is
            // incremented instead.
            String regex="[^0-9]";
            Pattern p= Pattern.compile(regex);
            Matcher m=p .matcher(params.getVip());

            try{
                level = Integer.parseInt(m.replaceAll("").trim());
            }catch (Exception e){
                level=level + 1;
            }
        }
        roleInfo.setPartyName("");
        // The VIP level comes from the shared level field, so it is also the starting value for
        // the next pay call's fallbacks.
        roleInfo.setVipLevel(level + "");

        // The game balance is set only when the product description is blank; otherwise the role
        // carries no balance.
        if (TextUtils.isEmpty(params.getProductDesc())){
            roleInfo.setGameBalance("" + params.getCoinNum());
        }

        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCount(params.getBuyNum());
        orderInfo.setGoodsName(params.getProductName());
        orderInfo.setGoodsDesc(params.getProductDesc());
        orderInfo.setCpOrderID(params.getOrderID());
        // Price is divided by 100 for both the amount and the price, so a price of 600 is sent as
        // 6.
        orderInfo.setAmount(params.getPrice() / 100);
        orderInfo.setPrice(params.getPrice() / 100);
        orderInfo.setGoodsID(params.getProductId());

        if (TextUtils.isEmpty(params.getExtension())){
            orderInfo.setExtrasParams("透传参数");
        }else{
            orderInfo.setExtrasParams(params.getExtension());
        }

        User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, false);

        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(DCSDK.getInstance().getContext(), orderInfo, roleInfo);
            }
        });
    }


    /**
     * 注销(拉起渠道注销界面)
     */
    public void logout() {
        // A successful logout is reported to DCSDK by the LogoutNotifier, not here.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(DCSDK.getInstance().getContext());
            }
        });
    }

    /**
     * 退出(拉起渠道退出界面)
     */
    public void exit() {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When QuickSDK says it shows its own exit dialog, Sdk.exit is called directly.
                // Otherwise a local confirm dialog calls Sdk.exit only on the positive button, and
                // cancel just closes it. The shutdown itself happens in the ExitNotifier.
                if (QuickSDK.getInstance().isShowExitDialog()){
                    Sdk.getInstance().exit(DCSDK.getInstance().getContext());
                }else{
                    new AlertDialog.Builder(DCSDK.getInstance().getContext())
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Sdk.getInstance().exit(DCSDK.getInstance().getContext());
                                        }
                                    }).setNegativeButton("取消", null).show();
                }

            }
        });
    }

    /**
     * 数据上报
     *
     * @param extraData 角色数据
     */
    public void submitExtraData(UserExtraData extraData) {

        // Nothing is reported until DCSDK holds a user token, so calls made before login are only
        // logged.
        if(DCSDK.getInstance().getUToken() == null) {
            Log.d("dcsdk", "用户未登录");
            return;
        }
        GameRoleInfo roleInfo = new GameRoleInfo();

        roleInfo.setServerID(""+extraData.getServerID());
        roleInfo.setServerName(extraData.getServerName());
        roleInfo.setGameRoleName(extraData.getRoleName());
        roleInfo.setGameRoleID(extraData.getRoleID());
        roleInfo.setGameBalance(""+extraData.getMoneyNum());
        roleInfo.setVipLevel(extraData.getVip());
        roleInfo.setGameUserLevel(extraData.getRoleLevel());
        roleInfo.setPartyName(extraData.getPartyName());
        roleInfo.setPartyId(extraData.getPartyID());
        // Gender, power, profession ID, profession and friend list are fixed values, and the party
        // role ID and name reuse the role's own ID and name.
        roleInfo.setGameRoleGender("无");
        roleInfo.setGameRolePower("38");

        roleInfo.setPartyRoleId(extraData.getRoleID());
        roleInfo.setPartyRoleName(extraData.getRoleName());

        roleInfo.setProfessionId("38");
        roleInfo.setProfession("法师");
        roleInfo.setFriendlist("无");

        // The create time is cut to 10 characters: exactly 10 is kept, longer values keep their
        // first 10 (1234567890123 becomes 1234567890), and shorter or empty values are replaced by
        // the current time in seconds.
        String time = String.valueOf(extraData.getRoleCreateTime());
        if (!TextUtils.isEmpty(time)){
            if (time.length() == 10){
                roleInfo.setRoleCreateTime(time);
            }else if (time.length() > 10){
                roleInfo.setRoleCreateTime(time.substring(0,10));
            }else{
                roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
            }
        }else{
            roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        }

        // Only data type 2 passes true as setGameRoleInfo's third argument; every other type
        // passes false.
        if (extraData.getDataType() == 2){
            User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, true);
        }else{
            User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, false);
        }
    }

    /**
     * 验证是否有读写权限
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check the storage and phone state permissions
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int phoneStatePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // True is returned only when all three permissions are already granted.
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED
                && phoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            Log.i("NeoX", "verifyStoragePermissions is already ok");
            return true;
        } else {
            // Otherwise the request is started with code 1 and false is returned at once. The
            // user's answer arrives later through the activity's onRequestPermissionsResult, not
            // as this method's result.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);

            Log.i("NeoX", "begin requestPermissionsstorage");
            return false;
        }
    }

    /**
     * Registers one notifier per QuickSDK event through chained setters, and init calls it before
     * Sdk.init. Cancel and failure callbacks with empty bodies send nothing to DCSDK.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Init success and failure are reported as result codes 1 and 2, with QuickSDK's
                // message appended on failure.
                DCSDK.getInstance().onResult(1, "init success.");
            }

            @Override
            public void onFailed(String message, String trace) {
                DCSDK.getInstance().onResult(2, "init Failed.message:" + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null UserInfo ends the login silently. Otherwise the token, UID and user name
                // go into UserParams, and if function 105 is supported, its callback decides
                // whether the login result is sent.
                if(userInfo != null) {
                    final UserParams params = new UserParams();
                    params.setToken(userInfo.getToken());
                    params.setUserId(userInfo.getUID());
                    params.setUserName(userInfo.getUserName());
                    if (Extend.getInstance().isFunctionSupported(105)){//检查是否开启实名提醒
                        Extend.getInstance().callFunctionWithParamsCallBack(
                                DCSDK.getInstance().getContext(),
                                105,
                                new BaseCallBack() {
                                    @Override
                                    public void onSuccess(Object... args) {
                                        // An empty or missing argument list sends nothing to
                                        // DCSDK. The JSON is kept in realUserInfo. resumeGame
                                        // false reports code 5 and stops the login, while a
                                        // missing resumeGame key throws JSONException and the
                                        // login goes ahead.
                                        if (args != null && args.length>0){
                                            JSONObject jsonObject = (JSONObject) args[0];
                                            Log.d("DC_SDK", "==========" + jsonObject.toString());
                                            try {
                                                realUserInfo = jsonObject.toString();
                                                boolean resumeGame = jsonObject.getBoolean("resumeGame");
                                                if(!resumeGame) {
                                                    DCSDK.getInstance().onResult(5, "login Failed.message:");
                                                    return;
                                                }
                                                realNameLoginResult(params);
                                            } catch (JSONException e) {
                                                realNameLoginResult(params);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(Object... args) {
                                        // A failed function-105 call does not block login; the
                                        // result is still sent, carrying whatever realUserInfo
                                        // holds.
                                        realNameLoginResult(params);
                                    }
                                });
                    }else{
                        realNameLoginResult(params);
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
                // Login failure uses the same code 5 as a refused resumeGame, with the channel's
                // message appended.
                DCSDK.getInstance().onResult(5, "login Failed.message:" + message);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                DCSDK.getInstance().onLogout();
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switch is reported only when the channel supplies a user, and no user data is
                // passed on to DCSDK.
                if(userInfo != null) {
                    DCSDK.getInstance().onSwitchAccount();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                DCSDK.getInstance().onResult(10, "pay Successe");
            }

            @Override
            public void onCancel(String cpOrderID) {
                DCSDK.getInstance().onResult(33, "pay Cancel--cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // Failures whose message contains PAY_JUST_FINISHED or PAY_FINISH are reported
                // with the success code 10; all others get code 11 with the message and the order
                // ID.
                if(message.contains("PAY_JUST_FINISHED") || message.contains("PAY_FINISH")) {
                    DCSDK.getInstance().onResult(10, "pay Successe");
                }else {
                    DCSDK.getInstance().onResult(11, "pay Failed.message:" + message + "--cpOrderID:" + cpOrderID);
                }
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // After code 36 is reported, the activity is finished and the process ends with
                // System.exit(0).
                DCSDK.getInstance().onResult(36, "退出成功");
                DCSDK.getInstance().getContext().finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
    }

    /**
     * Common end of every login path that reaches DCSDK: it attaches the stored realUserInfo text
     * and hands the params to onLoginResult.
     */
    private void realNameLoginResult(UserParams userParams) {
        userParams.setRealUserInfo(realUserInfo);
        DCSDK.getInstance().onLoginResult(userParams);
    }
}
