/*
 * Holds login-time account details like CombSdkInfo and adds three settings: an integer login
 * real-name value, a ping duration and a pay-limit switch. Every field is a plain value read and
 * written through getters and setters. None of them is derived from another, so the new-user,
 * real-name and pay-limit flags stay false and the ints stay 0 until set.
 */
package com.lanbero.gamesdk.common.beans;

public class EnvCombSdkInfo {
    /**
     * loginRealName is an int rather than a boolean, so it may carry more than two states; the
     * meaning of each value is decided by its readers.
     */
    private int loginRealName;
    private boolean isNewUser;
    private String loginTp;
    private String channel;
    private boolean isRealName;
    private int pingDurationSec;
    private String birthday;
    private String uniqueId;

    /**
     * openPayLimit is read through getOpenPayLimit, not an is-prefixed getter.
     */
    private boolean openPayLimit;

    public String getBirthday() {
        return birthday;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public int getLoginRealName() {
        return loginRealName;
    }

    public String getLoginTp() {
        return loginTp;
    }

    public boolean getOpenPayLimit() {
        return openPayLimit;
    }

    public String getOriginalChannel() {
        return channel;
    }

    public int getPingDurationSec() {
        return pingDurationSec;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setLoginRealName(int loginRealName) {
        this.loginRealName = loginRealName;
    }

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    public void setOpenPayLimit(boolean openPayLimit) {
        this.openPayLimit = openPayLimit;
    }

    /**
     * As in CombSdkInfo, the channel field is reached only through the OriginalChannel accessors.
     */
    public void setOriginalChannel(String originalChannel) {
        this.channel = originalChannel;
    }

    public void setPingDurationSec(int pingDurationSec) {
        this.pingDurationSec = pingDurationSec;
    }

    public void setRealName(boolean realName) {
        this.isRealName = realName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
