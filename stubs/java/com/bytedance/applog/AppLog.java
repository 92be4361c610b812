package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ByteDance AppLog (not served): keeps its configuration and the events it is given, in order,
 * instead of sending them to ByteDance.
 */
public class AppLog {
    public static InitConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        events.add("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    static synchronized void onEvent(String event) {
        events.add(event);
    }
}
