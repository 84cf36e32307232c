/*
 * What a channel reports after its login. DCSDK.onLoginResult passes it to the listener, then
 * builds a DCToken from userId and realUserInfo, counting the login as a success only when userId
 * and token are both non-empty.
 */
package com.dc.sdk;

/**
 * 渠道登录结果
 */
public class UserParams {

    private String token;
    private String userId;
    private String userName;
    private String realUserInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealUserInfo() {
        return realUserInfo;
    }

    public void setRealUserInfo(String realUserInfo) {
        this.realUserInfo = realUserInfo;
    }

    @Override
    public String toString() {
        // Includes every field, the token too; null fields print as 'null'.
        return "UserParams{token='" + token + "', userId='" + userId + "', userName='" + userName
                + "', realUserInfo='" + realUserInfo + "'}";
    }
}
