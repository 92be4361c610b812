/*
 * Callback contract that delivers a device's notch (display cutout) properties.
 */
package com.lanbero.gamesdk.common.utils.notchtools.core;

public interface OnNotchCallBack {

    /**
     * 获取刘海屏属性的回调
     */
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
