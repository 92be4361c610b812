/*
 * Wraps a server reply as a code, a message, a total and a nested result. The nested result
 * carries a callback flag and a money amount. All fields start at 0, false or null until the
 * setters fill them.
 */
package com.lanbero.gamesdk.common.beans;

public class AppLogBean {

    /**
     * data starts as null, so getData must be null-checked before reading money or callback.
     */
    private AppLogBeanResult data = null;
    private int total = 0;
    private int code = 0;
    private String msg = null;

    public int getCode() {
        return code;
    }

    public AppLogBeanResult getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(AppLogBeanResult data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * AppLogBeanResult is a non-static inner class, so creating one needs an enclosing instance,
     * for example outer.new AppLogBeanResult().
     */
    public class AppLogBeanResult {
        private boolean callback = false;
        private int money = 0;

        public int getMoney() {
            return money;
        }

        public boolean isCallback() {
            return callback;
        }

        public void setCallback(boolean callback) {
            this.callback = callback;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
