/*
 * Holds the fields of one payment order: app and order identifiers, product text, role, callback
 * address, amount and a signature. Getters and setters only copy values, so nothing is validated,
 * formatted or signed here; every string starts null and the amount starts at zero until a setter
 * runs.
 */
package com.lanbero.gamesdk.common.beans;

public class VivoPayInfo {

    private String appId;
    private String cpOrderNumber;
    private String extInfo;
    private String extuid;
    private String notifyUrl;
    /**
     * A long, while XiaoMiPayInfo keeps its amount as an int; no unit or range is checked here.
     */
    private long orderAmount;
    private String productDesc;
    private String productName;
    private String roleId;
    /**
     * Stored as given; nothing in this class computes it or checks it against the other fields.
     */
    private String vivoSignature;

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getExtuid() {
        return extuid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCpOrderNumber(String cpOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setExtuid(String extuid) {
        this.extuid = extuid;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setVivoSignature(String vivoSignature) {
        this.vivoSignature = vivoSignature;
    }
}
