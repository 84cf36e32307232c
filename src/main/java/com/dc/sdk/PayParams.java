/*
 * Plain order bean that the game fills and passes to DCPlatform.pay. Setters store values without
 * checks, so a zero buyNum or a negative price is kept as given; numeric fields left unset stay 0
 * and strings stay null.
 */
package com.dc.sdk;

/**
 * 支付参数
 */
public class PayParams {

    private String productId;//商品ID
    private String productName;//商品名称
    private String productDesc;//商品描述
    /**
     * For example, 600 is 6 yuan; as an int in fen the largest price is 2147483647, about 21.47
     * million yuan.
     */
    private int price;//单位：分
    private int buyNum;//购买数量
    private int coinNum;//玩家当前余额
    /**
     * Kept as a String, unlike UserExtraData's int serverID, so a game holding a number converts
     * it itself.
     */
    private String serverId;
    private String serverName;
    /**
     * The role fields repeat those sent with UserExtraData; GameActivity uses the same id 10086 in
     * both.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;//未知时传"0"
    private String vip;
    /**
     * GameActivity builds this as "order-" plus the current milliseconds.
     */
    private String orderID;//游戏订单号
    private String extension;//透传参数

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
