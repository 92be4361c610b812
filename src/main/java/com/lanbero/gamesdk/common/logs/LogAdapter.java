/*
 * One output target for Log. It receives already formatted text and an android.util.Log priority.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * 日志输出方式
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
