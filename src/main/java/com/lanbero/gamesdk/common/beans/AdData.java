/*
 * Carries one ad configuration record as plain fields with getters and setters, and applies no
 * validation or conversion. The record holds its own id, an ad id and name, a game id, a show
 * type, a game type and three separate source-specific ad ids. It also holds creation and update
 * times. Callers read the source-specific id that matches where the ad will be shown, and any of
 * those ids may be null when never set.
 */
package com.lanbero.gamesdk.common.beans;

public class AdData {

    private String adId;
    private String adName;
    private String adShowTp;
    private String app233AdId;
    private String appToponAdId;
    /**
     * createdAt and updatedAt are boxed Longs, so they stay null rather than 0 when the source
     * never supplied them; unboxing them into a long without a null check throws a
     * NullPointerException.
     */
    private Long createdAt;
    private String gameId;
    private String gameTp;
    private String id;
    private String miniGameWxAdId;
    private Long updatedAt;

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdShowTp() {
        return adShowTp;
    }

    public String getApp233AdId() {
        return app233AdId;
    }

    public String getAppToponAdId() {
        return appToponAdId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTp() {
        return gameTp;
    }

    public String getId() {
        return id;
    }

    public String getMiniGameWxAdId() {
        return miniGameWxAdId;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdShowTp(String adShowTp) {
        this.adShowTp = adShowTp;
    }

    public void setApp233AdId(String app233AdId) {
        this.app233AdId = app233AdId;
    }

    public void setAppToponAdId(String appToponAdId) {
        this.appToponAdId = appToponAdId;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiniGameWxAdId(String miniGameWxAdId) {
        this.miniGameWxAdId = miniGameWxAdId;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
