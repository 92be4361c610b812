/*
 * Builds a heartbeat reply from a loosely typed map, keeping a delay and an optional alert.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class HeartBeatData {
    private AlertInfo alertInfo;
    private int delay;

    public static HeartBeatData transformToHeartBeatData(Map<String, Object> data) {
        HeartBeatData heartBeatData = new HeartBeatData();
        // The delay is cast to Number so that any numeric subtype is accepted. A Long 30 becomes
        // 30, and a Double 30.5 becomes 30 through intValue. A non-numeric value throws
        // ClassCastException out of this method.
        heartBeatData.delay = ((Number) SafeMap.transformTo(data, "delay", 0)).intValue();
        // The alert value is taken as returned, with null passed as the fallback; no map-to-object
        // conversion happens here.
        heartBeatData.alertInfo = SafeMap.transformTo(data, "alertInfo", null);

        return heartBeatData;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public int getDelay() {
        return delay;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
