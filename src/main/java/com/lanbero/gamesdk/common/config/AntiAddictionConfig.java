/*
 * Holds a real-name flag, a delay and a server timestamp as plain fields with accessors; each
 * starts false or zero until its setter runs.
 */
package com.lanbero.gamesdk.common.config;

public class AntiAddictionConfig {
    private boolean realName = false;
    private int delay = 0;
    private long serverTimestamp = 0;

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
