/*
 * Holds one order's payment request fields: an integer amount, an order id, a product name and
 * description, a callback URL and an attach string. There is no validation, so empty or null
 * values pass through unchanged.
 */
package com.lanbero.gamesdk.common.beans;

public class OppoPayInfo {
    /**
     * amount is an int with no unit stated in this class and defaults to 0 when never set.
     */
    private int amount;
    private String order;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private String attach;

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrder() {
        return order;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
