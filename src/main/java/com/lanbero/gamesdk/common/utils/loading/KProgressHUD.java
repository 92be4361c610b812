/*
 * Shows a loading dialog that cannot be cancelled, on the activity that is current when create is
 * called, with a spinner or a horizontal bar and an optional white label. The setters only record
 * values. show builds the dialog on the UI thread from whatever the setters hold when its runnable
 * runs. setProgress and dismiss also go through runOnUiThread, so calls made from one thread take
 * effect in order.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * 加载提示框，显示在当前 Activity 上
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, BAR_DETERMINATE
    }

    /**
     * Captured once at create; all UI work goes through its runOnUiThread.
     */
    private final Activity activity;
    /**
     * Non-null while shown; show returns early while it is set, so a second show does nothing
     * until dismiss clears it.
     */
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    /**
     * How much the window behind the dialog is dimmed; 0 leaves it undimmed.
     */
    private float dimAmount = 0;
    /**
     * Applied only to the bar style, and only if set before show.
     */
    private int maxProgress = 100;
    /**
     * Created in show; until then setProgress has no effect.
     */
    private ProgressBar progressBar;

    private KProgressHUD(Activity activity) {
        this.activity = activity;
    }

    public static KProgressHUD create() {
        // Binds the HUD to the activity that is current now, even if another activity comes
        // forward later.
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public void setProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    public KProgressHUD show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot host the dialog, so nothing is shown.
                if (dialog != null || activity.isFinishing()) {
                    return;
                }
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                if (style == Style.BAR_DETERMINATE) {
                    // A determinate bar needs the horizontal style. Its max comes from
                    // maxProgress: with 100, setProgress(50) fills half.
                    progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setMax(maxProgress);
                } else {
                    progressBar = new ProgressBar(activity);
                }
                layout.addView(progressBar);
                if (label != null) {
                    TextView textView = new TextView(activity);
                    textView.setText(label);
                    textView.setTextColor(Color.WHITE);
                    layout.addView(textView);
                }
                dialog = new Dialog(activity);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                // A transparent background leaves only the bar and label visible over the dim.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setDimAmount(dimAmount);
                dialog.show();
            }
        });
        return this;
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field lets a later show build a new dialog.
                    dialog = null;
                }
            }
        });
    }
}
