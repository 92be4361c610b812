/*
 * Puts an activity into immersive full screen and reports the size of the display cutout. The
 * onCreate call sets the fullscreen flag and, on Android P and later, allows drawing into the
 * short-edge cutout. It then hides the system bars and posts a task that measures the cutout once
 * the decor view has insets. The focus-change call applies the same system-UI flags again.
 */
package com.lanbero.gamesdk.common.utils.notchtools;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

/**
 * 全屏并延伸到刘海区域，回调刘海高度
 */
public class NotchTools {
    /**
     * Single shared instance; it holds no state.
     */
    private static final NotchTools instance = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return instance;
    }

    public void fullScreenUseStatusForActivityOnCreate(final Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        hideSystemUI(window);
        final View decorView = window.getDecorView();
        // Posting delays the measurement until the view is attached; before that,
        // getRootWindowInsets returns null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Stays 0 before Android P, or when there are no insets or no cutout.
                int height = 0;
                WindowInsets insets = decorView.getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        // Keeps the largest cutout thickness: rect width in landscape, height
                        // otherwise. Two cutouts 80 and 120 pixels tall in portrait report 120.
                        for (Rect rect : cutout.getBoundingRects()) {
                            height = Math.max(height, activity.getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_LANDSCAPE ? rect.width() : rect.height());
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onNotchPropertyCallback(new NotchProperty(height));
                }
            }
        });
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        hideSystemUI(activity.getWindow());
    }

    private void hideSystemUI(Window window) {
        // Sticky immersive flags hide both bars and lay content out beneath them; a swipe shows
        // the bars only for a moment.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
