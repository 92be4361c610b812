/*
 * WeChat name and avatar address, filled by parsing and read-only afterward.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * 微信用户信息
 */
public class WXUserInfo {
    private String userIcon;
    private String userName;

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }
}
