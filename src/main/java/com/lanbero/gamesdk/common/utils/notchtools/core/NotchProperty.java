/*
 * Holds the notch height measured for a screen.
 */
package com.lanbero.gamesdk.common.utils.notchtools.core;

/**
 * 刘海屏属性
 */
public class NotchProperty {
    private final int notchHeight;

    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    /**
     * 刘海高度(px)，0 表示没有刘海
     */
    public int geNotchHeight() {
        // In pixels; 0 means there is no notch.
        return notchHeight;
    }
}
