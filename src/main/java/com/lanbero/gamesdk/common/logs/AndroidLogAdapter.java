/*
 * Forwards each message to Logcat unchanged, at the given priority and tag.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * 输出到Logcat
 */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        android.util.Log.println(priority, tag, message);
    }
}
