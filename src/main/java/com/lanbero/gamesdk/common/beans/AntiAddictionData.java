/*
 * Builds an anti-addiction status object from a loosely typed map, keeping a server timestamp, a
 * delay and a real-name flag. The static factory is the intended way in. The setters let callers
 * overwrite the values afterwards.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private long serverTimestamp;
    private int delay;
    private boolean realName;
    private boolean realNameOtherGame;
    private String birthday;

    /**
     * Each value is read from the map through SafeMap.transformTo, with a fallback argument for
     * the key, and the result is copied into a fresh instance. Nothing here catches exceptions, so
     * a value of the wrong type, such as a string under "delay", makes the call throw.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> data) {
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        // The value is cast to Number rather than Long because a parsed map can hold any numeric
        // subtype. An Integer 1700 or a Long 1700 both become 1700L; a Double 12.9 under "delay"
        // would become 12 through intValue.
        antiAddictionData.serverTimestamp = ((Number) SafeMap.transformTo(data, "serverTimestamp", 0)).longValue();
        antiAddictionData.delay = ((Number) SafeMap.transformTo(data, "delay", 0)).intValue();
        // realName is assigned straight from the generic result with false as the fallback, so the
        // stored value must already be a Boolean.
        antiAddictionData.realName = SafeMap.transformTo(data, "realName", false);

        return antiAddictionData;
    }

    public int getDelay() {
        return delay;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
