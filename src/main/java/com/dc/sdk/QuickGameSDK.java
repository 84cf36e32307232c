/*
 * Connects the DCSDK facade to the QuickSDK channel library. It reads product code, key and
 * orientation from SDKParams, forwards the host activity's lifecycle to Sdk, and turns channel
 * callbacks into numeric DCSDK.onResult codes. Order matters: initSDK registers the lifecycle
 * adapter, whose first onCreate runs Sdk.onCreate, installs the notifiers and sets orientation,
 * and then starts init once the needed permissions are held or answered. The init notifier
 * controls isInit, which login requires. pay and submitExtraData build GameRoleInfo from game
 * data, using placeholders for blank fields, and pay keeps a running level field between calls.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickGameSDK{
    /**
     * Kept across pay calls. It is increased, replaced by a parsed VIP number, and used as both
     * the role-level fallback and the VIP level, so the value from one payment carries into the
     * next.
     */
    private int level=0;//透传参数中的vip等级为空时的值

    private String quick_game_productCode,quick_game_productKey,quick_game_orientation;

    /**
     * Keeps onPause and onResume paired. Each one forwards only when this flag flips, so two
     * resumes in a row reach Sdk once.
     */
    private boolean isResume = false;
    /**
     * Lets Sdk.onCreate, notifier setup and orientation run only on the first forwarded onCreate.
     * Later ones only repeat the permission check and init.
     */
    private boolean isOnCreate = false;

    private static QuickGameSDK instance;

    /**
     * Only the entries not yet granted are requested, under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Refilled by verifyStoragePermissions with the permissions still missing.
     */
    List<String> permissionList = new ArrayList<String>();

    private QuickGameSDK(){
        
    }

    public static QuickGameSDK getInstance(){
        if (instance == null){
            instance = new QuickGameSDK();
        }
        return instance;
    }


    private void parseSDKParams(SDKParams sdkParams) {
        quick_game_productCode = sdkParams.getString("quick_game_productCode");
        quick_game_productKey = sdkParams.getString("quick_game_productKey");
        quick_game_orientation = sdkParams.getString("quick_game_orientation");
    }

    /**
     * The parsed values are read later, orientation by onCreate and product code and key by init,
     * so this overload must run before those callbacks fire.
     */
    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK();
    }

    public void initSDK() {
        try {
            System.out.println("dcsdk-----------init sdk");
            // The try covers only the registration. The callbacks below run later, outside it.
            DCSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Unlike most callbacks below, this one and onNewIntent forward without
                    // checking for a null context.
                    Sdk.getInstance().onActivityResult(DCSDK.getInstance().getContext(), requestCode, resultCode, data);
                }

                @Override
                public void onPause() {
                    if (isResume && DCSDK.getInstance().getContext() != null) {
                        isResume = false;
                        Sdk.getInstance().onPause(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onResume() {
                    if (!isResume && DCSDK.getInstance().getContext() != null) {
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
                    if (DCSDK.getInstance().getContext() != null) {
                        Sdk.getInstance().onStop(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onDestroy() {
                    if (DCSDK.getInstance().getContext() != null) {
                        Sdk.getInstance().onDestroy(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onRestart() {
                    if (DCSDK.getInstance().getContext() != null) {
                        Sdk.getInstance().onRestart(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onCreate() {
                    if (!isOnCreate) {
                        System.out.println("dcsdk-----------quick OnCreate sdk");
                        isOnCreate = true;
                        Sdk.getInstance().onCreate(DCSDK.getInstance().getContext());
                        initQkNotifiers();
                        // "0" selects landscape, and any other value selects portrait.
                        if (quick_game_orientation.equals("0")) {
                            QuickSDK.getInstance().setIsLandScape(true);//设置游戏为横屏游戏
                        } else {
                            QuickSDK.getInstance().setIsLandScape(false);
                        }

                    }
                    // Below Android 6.0 permissions are granted at install time, so init runs at
                    // once. From 6.0 on, init runs here only if nothing is missing; otherwise a
                    // request is sent and the permission result starts init.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (verifyStoragePermissions(DCSDK.getInstance().getContext())) {
                            init();
                        }
                    } else {
                        init();
                    }
                }

                @Override
                public void onStart() {
                    if (DCSDK.getInstance().getContext() != null) {
                        Sdk.getInstance().onStart(DCSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Only request code 1 from verifyStoragePermissions is handled. An empty
                    // grantResults array skips init entirely.
                    switch (requestCode) {
                        case 1:
                            if (grantResults.length > 0) {
                                List<String> denyPers = new ArrayList<>();
                                List<String> allowPers = new ArrayList<>();
                                for (int i = 0; i < grantResults.length; i++) {
                                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        denyPers.add(permissions[i]);
                                    } else {
                                        allowPers.add(permissions[i]);
                                    }
                                }

                                // Empties the pending list only when every requested permission
                                // was granted. Denials are collected but not acted on.
                                if (allowPers.containsAll(permissionList)) {
                                    System.out.println("dcsdk-----------quick init sdk--onRequestPermissionResult");
                                    permissionList.clear();
                                }
                                // isPermission is true whenever a request was made, so init runs
                                // after the answer even if some permissions were denied.
                                if (isPermission)
                                init();

                            }

                            break;
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set when init is first requested and again by the init notifier, and cleared when init
     * fails. login checks this flag. A second init call after success does not re-init and
     * instead reports code 1 again; after a failure it asks the channel again.
     */
    private boolean isInit = false;
    /**
     * Posted to the main thread. The first call sets isInit before the channel replies and calls
     * Sdk.init. While isInit is true, later calls only repeat code 1 without contacting the
     * channel.
     */
    private void init() {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit){
                    isInit = true;
                    Sdk.getInstance().init(DCSDK.getInstance().getContext(), quick_game_productCode, quick_game_productKey);
                }else {
                    DCSDK.getInstance().onResult(1,"init success.");
                }
            }
        });
    }

    private boolean isPermission = false;
    /**
     * The list is cleared first so the result reflects only this check. Returns true when nothing
     * is missing; otherwise it sets isPermission, requests the missing permissions with code 1,
     * and returns false so the caller holds off init.
     */
    public boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        permissionList.clear();
        for (String perm : PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(perm);
            }
        }

        if (!permissionList.isEmpty()) {
            isPermission = true;
            ActivityCompat.requestPermissions(activity,
                    permissionList.toArray(new String[permissionList.size()]), 1);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Ignored until init has been requested, and after init has failed.
     */
    public void login() {
        if (isInit) {
            DCSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().login(DCSDK.getInstance().getContext());
                }
            });
        }
    }

    public void pay(final PayParams payParams) {
        final GameRoleInfo roleInfo = new GameRoleInfo();

        // Each blank role field gets a fixed placeholder so the channel always receives a filled
        // role.
        if (TextUtils.isEmpty(payParams.getServerId())){
            roleInfo.setServerID("111");
        }else {
            roleInfo.setServerID(payParams.getServerId());

        }
        if (TextUtils.isEmpty(payParams.getServerName())){
            roleInfo.setServerName("新服");
        }else {
            roleInfo.setServerName(payParams.getServerName());
        }
        if (TextUtils.isEmpty(payParams.getRoleName())){
            roleInfo.setGameRoleName("我是最强的角色名称");
        }else {
            roleInfo.setGameRoleName(payParams.getRoleName());
        }
        if (TextUtils.isEmpty(payParams.getRoleId())){
            roleInfo.setGameRoleID("10001");
        }else {
            roleInfo.setGameRoleID(payParams.getRoleId());
        }
        // Example starting from level 0: role level "0" raises level to 1 and sends role level
        // "1". A VIP of "VIP5" then sets level to 5, and a blank VIP would raise it to 2 instead.
        // The next pay with role level "0" then sends 6 or 3.
        if (payParams.getRoleLevel().equals("0")){
            level = level+1;
            roleInfo.setGameUserLevel(level+"");
        }else {
            roleInfo.setGameUserLevel(payParams.getRoleLevel()+"");
        }
        if (TextUtils.isEmpty(payParams.getVip())){
            level = level+1;
        }else {
            // The pattern removes every non-digit, so "VIP 12" yields 12. If no digits remain,
            // parseInt("") throws and level is increased by one instead.
            String regEx="[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(payParams.getVip());
            try {
                level =Integer.parseInt(m.replaceAll("").trim());
            }catch (Exception e){
                level = level+1;
            }

        }
        roleInfo.setVipLevel(level+"");
        // The balance is set only when the product description is blank.
        if (TextUtils.isEmpty(payParams.getProductDesc())){
            roleInfo.setGameBalance(payParams.getCoinNum()+"");
        }
        roleInfo.setPartyName("");//工会
        final OrderInfo orderInfo = new OrderInfo();
        // For this one product name, the description is used as the goods name instead.
        if (payParams.getProductName().equals("元宝")){
            orderInfo.setGoodsName(payParams.getProductDesc());
        }else {
            orderInfo.setGoodsName(payParams.getProductName());
        }
        orderInfo.setCount(payParams.getBuyNum());
        orderInfo.setCpOrderID(payParams.getOrderID());
        // Amount and price both receive the game price divided by 100; for example, 600 becomes 6.
        orderInfo.setAmount(payParams.getPrice()/100);
        orderInfo.setPrice(payParams.getPrice()/100);//单位：元
        orderInfo.setGoodsID(payParams.getProductId());//	商品ID   String
        if (TextUtils.isEmpty(payParams.getExtension())){
            orderInfo.setExtrasParams("透传参数");
        }else {
            orderInfo.setExtrasParams(payParams.getExtension());
        }

        // The role is sent with the create flag false before the payment is posted to the main
        // thread.
        User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, false);//	是否角色创建，true调用角色创建接口,false不调用
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(DCSDK.getInstance().getContext(), orderInfo, roleInfo);
            }
        });
    }


    public void logout() {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(DCSDK.getInstance().getContext());
            }
        });
    }

    public void exit() {
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the channel shows its own exit dialog, exit goes straight to it. Otherwise a
                // local confirm dialog calls exit only on its positive button, and the exit
                // notifier then ends the process.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(DCSDK.getInstance().getContext());
                } else {
                    new AlertDialog.Builder(DCSDK.getInstance().getContext()).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(DCSDK.getInstance().getContext());
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    public void submitExtraData(UserExtraData userExtraData) {
        // Nothing is sent while DCSDK holds no user token.
        if (DCSDK.getInstance().getUToken() == null) {
            Log.d("dcsdk","用户未登录");
            return;
        }
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(userExtraData.getServerID()+"");//	区服ID、端游游戏服id	String
        roleInfo.setServerName(userExtraData.getServerName());//	区服名称、端游游戏服name	String
        roleInfo.setGameRoleName(userExtraData.getRoleName());//	角色名称	String
        roleInfo.setGameRoleID(userExtraData.getRoleID());//	角色id	String
        roleInfo.setGameBalance(userExtraData.getMoneyNum()+"");//	角色游戏余额	String
        roleInfo.setVipLevel(userExtraData.getVip());//	玩家VIP等级 端游必传,如果没有请传0	String
        roleInfo.setGameUserLevel(userExtraData.getRoleLevel());//	角色等级	String
        roleInfo.setPartyName(userExtraData.getPartyName());//	帮派、公会、行会名称	String
        roleInfo.setPartyId(userExtraData.getPartyID());//帮派、公会、行会id	String
        roleInfo.setGameRoleGender("无");
        roleInfo.setGameRolePower("38");
        roleInfo.setPartyRoleId(userExtraData.getRoleID());
        roleInfo.setPartyRoleName(userExtraData.getRoleName());
        roleInfo.setProfessionId("38");
        roleInfo.setProfession("法师");
        roleInfo.setFriendlist("无");

        // Trims the value to 10 digits, for example 1234567890123 becomes 1234567890. Shorter
        // strings are replaced by the current time in seconds.
        String roleCreateTime = String.valueOf(userExtraData.getRoleCreateTime());

        if (!TextUtils.isEmpty(roleCreateTime)) {
            if (roleCreateTime.length() == 10) {
                roleInfo.setRoleCreateTime(roleCreateTime);
                //角色创建时间长度为10时，可以正常传值
            } else if (roleCreateTime.length() > 10) {
                roleInfo.setRoleCreateTime(roleCreateTime.substring(0, 10));
                //角色创建时间长度大于10时，截取前10位
            } else {
                roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
                //角色创建时间长度小于10时，传值为当前系统时间
            }
        } else {
            roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
            //角色创建时间为空时，传值为当前系统时间
        }

        // Only data type 2 sets the role-creation flag to true.
        if (userExtraData.getDataType() == 2){
            //true调用角色创建接口,false不调用
            User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, true);
        }else{
            User.getInstance().setGameRoleInfo(DCSDK.getInstance().getContext(), roleInfo, false);
        }

    }

    private void initQkNotifiers() {
        // Result codes sent to DCSDK: 1 init ok, 2 init failed, 5 login failed, 6 login cancelled,
        // 10 pay ok, 11 pay failed, 33 pay cancelled, 36 exit.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // init() has already set the flag. Clearing it on failure blocks login and lets
                // the next init call ask the channel again.
                isInit = true;
                DCSDK.getInstance().onResult(1,"init success.");
            }

            @Override
            public void onFailed(String message, String trace) {
                isInit = false;
                DCSDK.getInstance().onResult(2,"init Failed.message:" + message);
            }
        })
                .setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo reports nothing at all.
                if (userInfo != null) {
                    final UserParams userParams = new UserParams();
                    userParams.setToken(userInfo.getToken());
                    userParams.setUserId(userInfo.getUID());
                    userParams.setUserName(userInfo.getUserName());
                    // 105：实名认证信息查询
                    if (Extend.getInstance().isFunctionSupported(105)) {
                        Extend.getInstance().callFunctionWithParamsCallBack(DCSDK.getInstance().getContext(), 105, new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... results) {
                                if (results!=null && results.length>0) {
                                    JSONObject jsonObject = (JSONObject) results[0];
                                    Log.d("json", "==========" + jsonObject.toString());
                                    try {
                                        // Stored before resumeGame is read, so the JSON is
                                        // attached to the login even when that key is missing.
                                        realUserInfo = jsonObject.toString();
                                        boolean resumeGame = jsonObject.getBoolean("resumeGame");
                                        if (!resumeGame) {
                                            DCSDK.getInstance().onResult(5, "login Failed.message:");
                                            return;
                                        } else {
                                            realNameLoginResult(userParams);
                                        }
                                    } catch (JSONException e) {
                                        realNameLoginResult(userParams);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object... results) {
                                realNameLoginResult(userParams);
                            }
                        });
                    }else {
                        realNameLoginResult(userParams);
                    }

                }
            }

            @Override
            public void onFailed(String message, String trace) {
                DCSDK.getInstance().onResult(5,"login Failed.message:" + message);
            }

            @Override
            public void onCancel() {
                DCSDK.getInstance().onResult(6,"login CANCEL.");
            }
        })
                .setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                DCSDK.getInstance().onLogout();
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null){
                    DCSDK.getInstance().onSwitchAccount();
                }
            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        })
        .setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                DCSDK.getInstance().onResult(10,"pay Successe");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // Failure messages that contain either marker are reported as success, code 10.
                if (message.contains("PAY_JUST_FINISHED") || message.contains("PAY_FINISH")){
                    DCSDK.getInstance().onResult(10,"pay Successe");
                }else {
                    DCSDK.getInstance().onResult(11,"pay Failed.message:" + message+"--cpOrderID:" + cpOrderID);
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                DCSDK.getInstance().onResult(33,"pay Cancel--cpOrderID:" + cpOrderID);
            }
        })
        .setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Reports 36, finishes the activity and ends the process, so nothing after
                // System.exit runs.
                DCSDK.getInstance().onResult(36,"退出成功");
                DCSDK.getInstance().getContext().finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });
    }


    /**
     * Set only by the 105 query. When that query is unsupported or fails, the login carries the
     * value from an earlier query, or null.
     */
    private String realUserInfo;
    /**
     * Attaches the stored real-name JSON and sends the login result on to DCSDK.
     */
    private void realNameLoginResult(UserParams userParams) {
        userParams.setRealUserInfo(realUserInfo);
        DCSDK.getInstance().onLoginResult(userParams);
    }
}
