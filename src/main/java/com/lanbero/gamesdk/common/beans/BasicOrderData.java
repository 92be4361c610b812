/*
 * Holds an order id and an integer money amount, which starts at 0.
 */
package com.lanbero.gamesdk.common.beans;

public class BasicOrderData {
    private String orderId;
    private int money = 0;

    public int getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
