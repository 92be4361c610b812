/*
 * Logged-in user as parsed from the server, with read-only access. timestamp is a long, and token
 * is kept exactly as received.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * 登录用户
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String userIcon;
    private long timestamp;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }
}
