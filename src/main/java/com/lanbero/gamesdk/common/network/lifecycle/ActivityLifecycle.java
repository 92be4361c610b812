/*
 * Wraps an Activity so that request callbacks can check whether it has been destroyed; a null
 * Activity never counts as destroyed.
 */
package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;

/**
 * 请求所属的Activity，Activity销毁后不再回调
 */
public class ActivityLifecycle {
    private final Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
    }

    public boolean isDestroyed() {
        return activity != null && activity.isDestroyed();
    }
}
