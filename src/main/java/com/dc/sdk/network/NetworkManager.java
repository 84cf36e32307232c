/*
 * Drives the anti-addiction features against the SDK server: a periodic heartbeat, online/offline
 * reports, and fetching of the user's status and of the tip templates. timer() schedules
 * HeartBeatTask every periodTime seconds, and each run calls heartBeatTimekeeping, which sends a
 * blocking GET and then posts the real-name or rest dialogs to the main thread.
 * getUserFcmStatusInfo and getListFcmTipTemplate fill the status and the template map held by
 * DCSDK on background threads, and the heartbeat acts only once both are present.
 * userCollectUserActiveData sends bt events, shares one si between an online report and the
 * reports after it, and uses lastBt to drop repeats. Every dialog's exit path reports bt 0 and
 * then finishes the activity.
 */
package com.dc.sdk.network;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dc.sdk.ApkIdCardSDK;
import com.dc.sdk.DCSDK;
import com.dc.sdk.TipTemplate;
import com.dc.sdk.UserFcmStatusInfo;
import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.utils.DCHttpUtils;
import com.dc.sdk.utils.Md5Util;
import com.dc.sdk.utils.RxTimerUtil;
import com.dc.sdk.verify.DCToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    static NetworkManager mNetworkManager;

    /**
     * 一个工具类获取一个单例,这样可以避免每一次使用都新建一个实例
     */
    public static NetworkManager getInstance() {
        if (mNetworkManager == null) {
            synchronized (NetworkManager.class) {
                mNetworkManager = new NetworkManager();
            }
        }
        return mNetworkManager;
    }

    /**
     * The heartbeat request is sent only while this is true; when it is false each tick only logs.
     * It starts true and changes only through setStopHeartBeat.
     */
    private boolean isStopHeartBeat = true;

    /**
     * Used as the schedule period, as the duration sent to the server, and as the step in the
     * real-name threshold check.
     */
    private int periodTime = 10;//单位：秒
    /**
     * Read by timer() and set to true by the first run of HeartBeatTask, not by timer() itself.
     */
    private boolean isInitTimer = false;

    /**
     * Overwritten on each heartbeat that returns code 200, then read by the main-thread runnable
     * posted in that same heartbeat.
     */
    private int usedDuration;
    private int currentTimeSeconds;//单位：秒
    /**
     * Starts at -1 so the first report passes the repeat filter whether bt is 0 or 1.
     */
    private int lastBt = -1;
    /**
     * Set on each bt 1 report and reused by later reports until the next bt 1, so an online report
     * and the offline report after it carry the same value.
     */
    private String si;

    /**
     * 启动心跳计时
     */
    public void timer() {
        // don't start running if a timer is already running
        if (!isInitTimer) {
            // A pool of three threads comes from RxTimerUtil, but only the single task below is
            // scheduled on it.
            ScheduledThreadPoolExecutor heartBeatTimer = RxTimerUtil.getInstance().newScheduledThreadPool(3);
            HeartBeatTask timerTask = new HeartBeatTask();
            // Initial delay 0 runs the first heartbeat at once. With a fixed rate, a run that
            // blocks on HTTP longer than the period delays the next run instead of overlapping it,
            // and an exception thrown out of run() stops all later runs.
            heartBeatTimer.scheduleAtFixedRate(timerTask, 0, periodTime, TimeUnit.SECONDS);
        }
    }

    /**
     * 心跳计时
     */
    private void heartBeatTimekeeping() {
        // Sending depends on the flag being true.
        if (isStopHeartBeat) {
            DCToken uToken = DCSDK.getInstance().getUToken();
            // A token alone is not enough; the platform must also report a logged-in state.
            if (uToken == null || !DCPlatform.getInstance().isLoginState()) {
                Log.d("dcsdk", "当前用户未登录--------------：heartBeatTimekeeping");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("channelId", "" + DCSDK.getInstance().getCurrChannel());
            map.put("userId", uToken.getUserID());
            // The fixed period is reported as the elapsed time, not a measured interval.
            map.put("duration", periodTime + "");

            // The GET blocks the timer thread until the server replies.
            String heartBeatResult = DCHttpUtils.httpGet(DCSDK.getInstance().getDCServerURL() + "/user/heartbeatTimekeeping", map);
            Log.d("dcsdk", "心跳结果--------------：" + heartBeatResult);
            if (!TextUtils.isEmpty(heartBeatResult)) {
                try {
                    JSONObject heartBeatJson = new JSONObject(heartBeatResult);
                    // A missing code throws JSONException and ends this tick at the catch. Non-200
                    // codes are ignored without a log.
                    int code = heartBeatJson.getInt("code");
                    if (code == 200) {
                        JSONObject jsonData = heartBeatJson.getJSONObject("data");
                        // Null fields count as 0.
                        usedDuration = jsonData.isNull("usedDuration") ? 0 : jsonData.getInt("usedDuration");
                        currentTimeSeconds = jsonData.isNull("currentTimeSeconds") ? 0 : jsonData.getInt("currentTimeSeconds");
                        UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
                        int durationThreshold = userFcmStatusInfo.getDurationThreshold();

                        Map<String, TipTemplate> tipTemplateMap = DCSDK.getInstance().getTipTemplateMap();
                        // Without templates the tick returns before any dialog, including the
                        // real-name dialog, which uses no template.
                        if (tipTemplateMap == null) {
                            //没有提示弹框模板
                            return;
                        }

                        // The dialogs have to be shown on the main thread, so all of the branching
                        // below runs there.
                        DCSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only status 0 takes the real-name path; any other value goes to
                                // the age and time restrictions.
                                if (userFcmStatusInfo.getAuthenticationStatus() == 0) {
                                    //未认证
                                    // Shown once, at the first heartbeat whose used time
                                    // reaches the threshold, also when it passes it between two
                                    // heartbeats.
                                    if (usedDuration >= durationThreshold && usedDuration - periodTime < durationThreshold && durationThreshold > 0) {
                                        // Example with threshold 600 and period 10: the dialog
                                        // shows at 600, because 600 >= 600 and 590 < 600, and not
                                        // at 610, because 600 < 600 fails. A jump from 595 to 605
                                        // still shows it, because 595 < 600. The first flag is
                                        // true unless getControlAuthentication() is 0, and the
                                        // second is true unless it is 2.
                                        ApkIdCardSDK.getInstance().showIdCard(DCSDK.getInstance().getContext(), userFcmStatusInfo.getControlAuthentication() != 0, userFcmStatusInfo.getControlAuthentication() != 2, new IdCardCallBack() {
                                            @Override
                                            public void onResult(String realNameInfo) {
                                                // The realNameInfo is stored on the token and the
                                                // token is written back. The status is then fetched
                                                // again with no callback, so later heartbeats branch
                                                // on the new status.
                                                uToken.setRealNameInfo(realNameInfo);
                                                DCSDK.getInstance().setUToken(uToken);
                                                getUserFcmStatusInfo(null);
                                            }

                                            @Override
                                            public void onCancel() {
                                                // Sends the offline report before the activity is
                                                // finished.
                                                NetworkManager.getInstance().userCollectUserActiveData(0);
                                                DCSDK.getInstance().onResult(36, "退出游戏");
                                                DCSDK.getInstance().getContext().finish();
                                            }
                                        });
                                    }
                                } else {
                                    // Users below the minimum age get only the DYXXDL tip, and its
                                    // button exits the game.
                                    if (userFcmStatusInfo.isLtMinimumAge()) {
                                        TipTemplate tipTemplate = tipTemplateMap.get("DYXXDL");
                                        if (tipTemplate != null) {
                                            ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(), true, false, tipTemplate.getTipMessage(), "我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NetworkManager.getInstance().userCollectUserActiveData(0);
                                                    DCSDK.getInstance().onResult(36, "退出游戏");
                                                    DCSDK.getInstance().getContext().finish();
                                                }
                                            });
                                        }
                                    } else {
                                        if (userFcmStatusInfo.getDurationThreshold() != -1) {
                                            // Both ends are inclusive. With start 100 and end 200,
                                            // a currentTimeSeconds of 100 or 200 shows the GKSD
                                            // tip.
                                            if (currentTimeSeconds <= userFcmStatusInfo.getControlEndTime() && currentTimeSeconds >= userFcmStatusInfo.getControlStartTime()) {
                                                TipTemplate tipTemplate = tipTemplateMap.get("GKSD");
                                                if (tipTemplate != null) {
                                                    // The template gets two placeholders, filled with
                                                    // the start and end formatted by getTime.
                                                    ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(), true, false, String.format(tipTemplate.getTipMessage(), getTime(userFcmStatusInfo.getControlStartTime()), getTime(userFcmStatusInfo.getControlEndTime())), "下线休息", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            NetworkManager.getInstance().userCollectUserActiveData(0);
                                                            DCSDK.getInstance().onResult(36, "退出游戏");
                                                            DCSDK.getInstance().getContext().finish();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Exact equality. With threshold 3600 the tip
                                                // appears only when usedDuration is exactly 3300, so
                                                // a step from 3295 to 3305 skips it.
                                                if (usedDuration == durationThreshold - 300) {
                                                    TipTemplate tipTemplate = tipTemplateMap.get("XXTS");
                                                    if (tipTemplate != null) {
                                                        ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(), true, false, tipTemplate.getTipMessage(), "我知道了", null);
                                                    }
                                                }
                                                // Unlike the real-name check, this one is true on
                                                // every heartbeat at or past the threshold, so the
                                                // CCSC tip shows each tick until the user exits.
                                                if (usedDuration >= durationThreshold) {
                                                    TipTemplate tipTemplate = tipTemplateMap.get("CCSC");
                                                    if (tipTemplate != null) {
                                                        // Integer division into minutes: 3600 gives "60分钟",
                                                        // and 3630 also gives 60.
                                                        ApkIdCardSDK.getInstance().showAntiAddiction(DCSDK.getInstance().getContext(), true, false, String.format(tipTemplate.getTipMessage(), (durationThreshold / 60) + "分钟"), "下线休息", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                NetworkManager.getInstance().userCollectUserActiveData(0);
                                                                DCSDK.getInstance().onResult(36, "退出游戏");
                                                                DCSDK.getInstance().getContext().finish();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the next tick sends a fresh request.
                    e.printStackTrace();
                }
            }
        } else {
            // The flag is false, so this tick sends nothing.
            Log.d("dcsdk", "当前应用在后台--------------isStopHeartBeat：" + isStopHeartBeat);
        }
    }

    /**
     * Seconds become epoch milliseconds formatted as hours and minutes in SimpleDateFormat's
     * default time zone.
     */
    private String getTime(long second) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(second * 1000L);
    }

    /**
     * Pauses or resumes sending without touching the schedule; the timer keeps ticking either way.
     */
    public void setStopHeartBeat(boolean stopHeartBeat) {
        isStopHeartBeat = stopHeartBeat;
    }

    /**
     * 行为数据上报
     */
    public void userCollectUserActiveData(int bt) {
        // The log treats only 1 as online and any other value as offline.
        Log.d("dcsdk", "当前行为数据上报类型为--------------bt：" + bt + "---" + (bt == 1 ? "上线" : "下线"));
        // A bt equal to the last successfully sent one is dropped.
        if (bt == lastBt) {
            Log.d("dcsdk", "过滤行为数据重复上报--------------");
            return;
        }
        // None of these early returns change lastBt, so the same bt can be sent once the
        // conditions hold.
        if (DCSDK.getInstance().getUToken() == null) {
            Log.d("dcsdk", "当前用户未登录--------------：userCollectUserActiveData");
            return;
        }
        UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
        if (userFcmStatusInfo == null || !userFcmStatusInfo.isNeedFcm()) {
            Log.d("dcsdk", "防沉迷功能关闭--------------：userCollectUserActiveData");
            return;
        }
        // A new si is made only on bt 1. Before any bt 1 report, si is still null.
        if (bt == 1) {
            // si is the MD5 of the user ID concatenated with the current milliseconds.
            si = Md5Util.md5(DCSDK.getInstance().getUToken().getUserID() + System.currentTimeMillis());
        }
        Map<String, String> map = new HashMap<>();
        map.put("channelId", "" + DCSDK.getInstance().getCurrChannel());
        map.put("userId", DCSDK.getInstance().getUToken().getUserID());
        map.put("si", si);
        map.put("bt", bt + "");
        // The body is built on the calling thread, so a later bt 1 call that replaces si does not
        // change this request.
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = jsonObject.toString();
        Log.d("dcsdk", "行为数据上报参数--------------：" + jsonStr);
        // Each report gets its own thread, so two reports can be in flight together and may finish
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String collectUserResult = DCHttpUtils.httpBodyPost(DCSDK.getInstance().getDCServerURL() + "/user/collectUserActiveData", jsonStr);
                Log.d("dcsdk", "行为数据上报结果--------------：" + collectUserResult);
                // lastBt is updated only after the POST returns a reply, so a failed report is
                // not taken as sent. A repeat of the same bt sent before then is not filtered.
                if (!TextUtils.isEmpty(collectUserResult)) {
                    lastBt = bt;
                }
            }
        }).start();
    }

    /**
     * 获取防沉迷信息
     */
    public void getUserFcmStatusInfo(IdCardCallBack mIdCardCallBack) {
        // Unlike the failure paths, which call onResult(""), a missing token returns without
        // calling the callback at all.
        if (DCSDK.getInstance().getUToken() == null) {
            Log.d("dcsdk", "当前用户未登录--------------：getUserFcmStatusInfo");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("channelId", "" + DCSDK.getInstance().getCurrChannel());
        map.put("userId", DCSDK.getInstance().getUToken().getUserID());
        // The GET runs on a new thread, and the callback is always posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userFcmStatusInfoResult = DCHttpUtils.httpGet(DCSDK.getInstance().getDCServerURL() + "/user/getUserFcmStatusInfo", map);
                Log.d("dcsdk", "获取防沉迷信息接口--------------：" + userFcmStatusInfoResult);
                // An empty body, a reply that is not JSON or has no code, a non-200 code, empty
                // data or an unparsed object all end in onResult(""). Only success stores the
                // status and passes "成功".
                if (TextUtils.isEmpty(userFcmStatusInfoResult)) {
                    Log.d("dcsdk", "-------------获取防沉迷信息接口出错");
                    getUserFcmStatusInfoFile(mIdCardCallBack);
                } else {
                    try {
                        JSONObject collectUserJson = new JSONObject(userFcmStatusInfoResult);
                        int code = collectUserJson.getInt("code");
                        if (code == 200) {
                            String data = collectUserJson.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // The date format tells Gson how to parse any date strings in the
                                // status JSON.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                UserFcmStatusInfo userFcmStatusInfo = gson.fromJson(data, new TypeToken<UserFcmStatusInfo>() {
                                }.getType());
                                if (userFcmStatusInfo != null) {
                                    // The status is stored before the callback is posted, so the
                                    // callback already sees it on DCSDK.
                                    DCSDK.getInstance().setUserFcmStatusInfo(userFcmStatusInfo);
                                    DCSDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mIdCardCallBack != null) {
                                                mIdCardCallBack.onResult("成功");
                                            }
                                        }
                                    });
                                } else {
                                    getUserFcmStatusInfoFile(mIdCardCallBack);
                                }
                            } else {
                                getUserFcmStatusInfoFile(mIdCardCallBack);
                            }
                        } else {
                            getUserFcmStatusInfoFile(mIdCardCallBack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getUserFcmStatusInfoFile(mIdCardCallBack);
                    }
                }
            }
        }).start();
    }

    private void getUserFcmStatusInfoFile(IdCardCallBack mIdCardCallBack) {
        // Every failure path reports an empty string, on the main thread; a null callback gets
        // nothing.
        DCSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mIdCardCallBack != null) {
                    mIdCardCallBack.onResult("");
                }
            }
        });
    }

    /**
     * 获取防沉迷提示模板列表
     */
    public void getListFcmTipTemplate() {
        // An empty map sends the request with no parameters.
        Map<String, String> map = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String listFcmTipTemplateResult = DCHttpUtils.httpGet(DCSDK.getInstance().getDCServerURL() + "/user/listFcmTipTemplate", map);
                Log.d("dcsdk", "获取防沉迷提示模板列表--------------：" + listFcmTipTemplateResult);
                if (TextUtils.isEmpty(listFcmTipTemplateResult)) {
                    Log.d("dcsdk", "-------------获取防沉迷提示模板列表出错");
                } else {
                    try {
                        JSONObject listFcmTipTemplateJson = new JSONObject(listFcmTipTemplateResult);
                        int code = listFcmTipTemplateJson.getInt("code");
                        if (code == 200) {
                            String data = listFcmTipTemplateJson.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                List<TipTemplate> listFcmTipTemplateList = gson.fromJson(data, new TypeToken<List<TipTemplate>>() {
                                }.getType());
                                // Entries are keyed by tip code, so for a duplicated code the
                                // later entry in the list wins.
                                HashMap<String, TipTemplate> tipTemplateHashMap = new HashMap<>();
                                if (listFcmTipTemplateList != null) {
                                    for (TipTemplate tipTemplate : listFcmTipTemplateList) {
                                        tipTemplateHashMap.put(tipTemplate.getTipCode(), tipTemplate);
                                    }
                                    // The map is replaced only on a successful parse. On any
                                    // failure the previous map stays, and if it is null the
                                    // heartbeat shows no dialogs.
                                    DCSDK.getInstance().setTipTemplateMap(tipTemplateHashMap);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public boolean isStopHeartBeat() {
        return isStopHeartBeat;
    }

    /**
     * Timer body run every periodTime seconds. The heartbeat is sent only when anti-addiction
     * status is loaded, isNeedFcm() is true and the duration threshold is not -1, so
     * heartBeatTimekeeping can read the status without a null check.
     */
    private class HeartBeatTask implements Runnable {

        public HeartBeatTask() {
        }

        @Override
        public void run() {
            // timer() reads this to decide whether to schedule again.
            isInitTimer = true;
            UserFcmStatusInfo userFcmStatusInfo = DCSDK.getInstance().getUserFcmStatusInfo();
            // These checks hold off the heartbeat until the status has been fetched, is needed,
            // and has a threshold other than -1.
            if (userFcmStatusInfo != null && userFcmStatusInfo.isNeedFcm() && userFcmStatusInfo.getDurationThreshold() != -1) {
                heartBeatTimekeeping();
            }
        }
    }
}
