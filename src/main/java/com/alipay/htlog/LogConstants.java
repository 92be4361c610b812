/*
 * Compile-time flags naming the debug mode, package and build type.
 */
package com.alipay.htlog;

public final class LogConstants {
    public static final boolean debug = false;

    public static final String packageName = "com.lanbero.htlog";

    public static final String buildType = "release";
}
