package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's logger interface.
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
