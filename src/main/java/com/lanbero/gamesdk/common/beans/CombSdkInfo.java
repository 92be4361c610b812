/*
 * Holds per-login account details as plain fields: a new-user flag, a login type, a channel, a
 * real-name flag, a birthday string and a unique id. Several members expose the same field under
 * different names. Both getIsNewUser and isNewUser read isNewUser, and both setIsNewUser and
 * setNewUser write it, so either pair can be used interchangeably.
 */
package com.lanbero.gamesdk.common.beans;

public class CombSdkInfo {

    private boolean isNewUser;
    private String loginTp;
    /**
     * channel is exposed only as getOriginalChannel and setOriginalChannel; there is no accessor
     * named after the field itself.
     */
    private String channel;
    private boolean isRealName;
    private String birthday;

    private String uniqueId;

    public String getBirthday() {
        return birthday;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public String getLoginTp() {
        return loginTp;
    }

    public String getOriginalChannel() {
        return channel;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isNewUser() {
        return isNewUser;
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

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    /**
     * setNewUser writes the same field as setIsNewUser, so whichever runs last decides the value.
     */
    public void setNewUser(boolean newUser) {
        this.isNewUser = newUser;
    }

    public void setOriginalChannel(String originalChannel) {
        this.channel = originalChannel;
    }

    public void setRealName(boolean realName) {
        this.isRealName = realName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
