/*
 * Holds the content of one alert as plain fields: title, message, an integer button type and an
 * integer origin marker.
 */
package com.lanbero.gamesdk.common.beans;

public class AlertInfo {
    private int buttonTp;
    private String msg;
    /**
     * from starts at 0, so an instance built without setFrom reports 0. buttonTp has no
     * initializer and also reads 0.
     */
    private int from = 0;

    public int getButtonTp() {
        return buttonTp;
    }

    public int getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    /**
     * title is declared below the getters but is still an ordinary instance field, so it starts as
     * null like msg.
     */
    private String title;
    public void setButtonTp(int buttonTp) {
        this.buttonTp = buttonTp;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
