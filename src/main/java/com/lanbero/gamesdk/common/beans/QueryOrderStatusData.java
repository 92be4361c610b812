/*
 * Carries two read-only flags from an order status query; with no setters here, each stays false
 * by default.
 */
package com.lanbero.gamesdk.common.beans;

public class QueryOrderStatusData {
    private boolean paySuccess;

    public boolean isPaySuccess() {
        return this.paySuccess;
    }

    private boolean success;

    public boolean isSuccess() {
        return this.success;
    }
}
