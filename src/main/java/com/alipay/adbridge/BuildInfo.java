/*
 * Fixed build flags for this module: a release build with debugging off.
 */
package com.alipay.adbridge;

public final class BuildInfo {
    public static final boolean isDebug = false;
    public static final String applicationId = "com.example.ad";
    public static final String buildType = "release";
}
