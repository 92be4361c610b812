/*
 * Constants naming the log module and marking a non-debug release build.
 */
package com.alipay.logreport;

public final class LogConfig {
    public static final String LOG_MODULE = "com.lanbero.htlog";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
