/*
 * Holds an order's amount, order identifier and free-form user info for one payment; the accessors
 * only copy values and check nothing.
 */
package com.lanbero.gamesdk.common.beans;

public class XiaoMiPayInfo{

    /**
     * An int, so an amount above Integer.MAX_VALUE cannot be held.
     */
    private int amount;
    private String cpOrderId;
    private String cpUserInfo;

    public int getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

}
