/*
 * A tip code and its message, with getters only and no setters or constructor arguments.
 */
package com.dc.sdk;

/**
 * 防沉迷提示模板
 */
public class TipTemplate {

    private String tipCode;
    private String tipMessage;

    public String getTipCode() {
        return tipCode;
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
