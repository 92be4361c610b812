/*
 * Groups the three results of a login: the user record, the account details and the
 * environment-specific account details. Each starts as null and is filled only through its setter.
 */
package com.lanbero.gamesdk.common.beans;

public class LoginData {
    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public UserInfo getCombUser() {
        return combUser;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }

    public void setCombSdkInfo(CombSdkInfo combSdkInfo) {
        this.combSdkInfo = combSdkInfo;
    }

    public void setCombUser(UserInfo combUser) {
        this.combUser = combUser;
    }

    public void setEnvCombSdkInfo(EnvCombSdkInfo envCombSdkInfo) {
        this.envCombSdkInfo = envCombSdkInfo;
    }
}
