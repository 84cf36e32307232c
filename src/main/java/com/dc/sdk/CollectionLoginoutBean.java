package com.dc.sdk;

/**
 * 角色登出数据
 */
public class CollectionLoginoutBean {
}
