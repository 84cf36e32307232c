/*
 * Holds a login's success flag, user id and real-name JSON; only the JSON can change after
 * construction, and toString prints all three.
 */
package com.dc.sdk.verify;

/**
 * The login result handed to the game.
 */
public class DCToken {

    private boolean suc;
    private String userID;
    /**
     * The only field with a setter, so it can be filled in after the token is built. LoginTest
     * reads isRealUser from it after an ID-card submission and expects it to be null after a plain
     * guest login.
     */
    private String realNameInfo;//实名认证信息(JSON)

    public DCToken(boolean suc, String userID, String realNameInfo) {
        this.suc = suc;
        this.userID = userID;
        this.realNameInfo = realNameInfo;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getRealNameInfo() {
        return realNameInfo;
    }

    public void setRealNameInfo(String realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    @Override
    public String toString() {
        return "DCToken{suc=" + suc + ", userID='" + userID + "', realNameInfo='" + realNameInfo + "'}";
    }
}
