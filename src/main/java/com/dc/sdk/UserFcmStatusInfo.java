/*
 * Read-only view of the user's anti-addiction status; DCSDK stores the latest one and returns it
 * from getUserFcmStatusInfo. Fields the server leaves out stay at Java defaults, so an absent
 * authenticationStatus reads as 0, not authenticated, and an absent needFcm reads as false.
 */
package com.dc.sdk;

/**
 * 用户防沉迷信息, read by Gson from the DC server's getUserFcmStatusInfo data.
 */
public class UserFcmStatusInfo {

    private boolean needFcm;//是否需要防沉迷
    private int authenticationStatus;//0:未认证 1:已认证 2:认证中
    private int controlAuthentication;
    private int durationThreshold;//单位：秒
    private int usedDuration;//单位：秒
    private boolean ltMinimumAge;
    private boolean limitInAuthentication;
    private int controlStartTime;//单位：秒
    private int controlEndTime;//单位：秒

    public boolean isNeedFcm() {
        return needFcm;
    }

    public int getAuthenticationStatus() {
        return authenticationStatus;
    }

    public int getControlAuthentication() {
        return controlAuthentication;
    }

    public int getDurationThreshold() {
        return durationThreshold;
    }

    public int getUsedDuration() {
        return usedDuration;
    }

    public boolean isLtMinimumAge() {
        return ltMinimumAge;
    }

    public boolean isLimitInAuthentication() {
        return limitInAuthentication;
    }

    public int getControlStartTime() {
        return controlStartTime;
    }

    public int getControlEndTime() {
        return controlEndTime;
    }
}
