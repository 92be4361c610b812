/*
 * Describes a game package: its version, a game URL, two game ids, a game type and the CryptRule
 * that applies to it. The cryptRule reference is stored as given, so changes made through it are
 * seen by every holder of the same CryptRule.
 */
package com.lanbero.gamesdk.common.beans;

public class NewCodeBook {

    /**
     * appVersion is public and also has a getter and setter, so it can be changed either directly
     * or through setAppVersion with the same effect.
     */
    public String appVersion;
    private String appGameUrl;
    private String combGameId;
    /**
     * cryptRule stays null until setCryptRule is called, so readers must check it before using its
     * parameters.
     */
    private CryptRule cryptRule;
    private String gameTp;
    private String subGameId;

    public String getAppGameUrl() {
        return appGameUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCombGameId() {
        return combGameId;
    }

    public CryptRule getCryptRule() {
        return cryptRule;
    }

    public String getGameTp() {
        return gameTp;
    }

    public String getSubGameId() {
        return subGameId;
    }

    public void setAppGameUrl(String appGameUrl) {
        this.appGameUrl = appGameUrl;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCombGameId(String combGameId) {
        this.combGameId = combGameId;
    }

    public void setCryptRule(CryptRule cryptRule) {
        this.cryptRule = cryptRule;
    }

    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public void setSubGameId(String subGameId) {
        this.subGameId = subGameId;
    }

}
