/*
 * Version-update details filled by parsing a reply. upgradeMethod is kept as a raw number and is
 * not interpreted here.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * 版本更新信息
 */
public class UpdateInfoDate {
    private int upgradeMethod;
    private String link;
    private String content;
    private String title;

    public int getUpgradeMethod() {
        return upgradeMethod;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
