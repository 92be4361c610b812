/*
 * Shows a non-cancelable message dialog configured from an Action's extra map, and reports the
 * button the user presses through an ActionCallback. The constructor reads the title, the message,
 * which buttons to show and their labels, using SafeMap defaults for anything missing. onCreate
 * then applies these to the layout. Each button press builds a new Action that carries the
 * original action name and tag, hands it to the callback and then closes the dialog.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;

public class CustomDialog extends Dialog {

    private TextView titleView;
    private TextView dialogText;
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private LinearLayout ll_action;

    private Activity activity;
    private Action mAction;
    private ActionCallback mActionCallback;
    private String message;
    private String title;

    private boolean haveAction;
    private boolean haveCancel;
    private String actionText;
    private String cancelText;

    public CustomDialog(Activity context, Action action, ActionCallback actionCallback) {
        super(context, R.style.DlgTheme);
        activity = context;
        this.mAction = action;
        if (actionCallback != null) {
            this.mActionCallback = actionCallback;
        }
        // action must be non-null because its extra map is read here. A missing map or key falls
        // back to the given default; for example, with no "cancel" entry only the confirm button
        // is shown.
        message = SafeMap.transformTo(action.extra, "message", "");
        title = SafeMap.transformTo(action.extra, "title", "");
        haveAction = SafeMap.transformTo(action.extra, "action", true);
        haveCancel = SafeMap.transformTo(action.extra, "cancel", false);
        actionText = SafeMap.transformTo(action.extra, "actionText", "确定");
        cancelText = SafeMap.transformTo(action.extra, "cancelText", "取消");
        // Neither outside touches nor the back key close the dialog, so its buttons are the only
        // way out. If both "action" and "cancel" are false, no button is shown.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        titleView = findViewById(R.id.titleView);
        dialogText = findViewById(R.id.dialogText);
        disagreeBtn = findViewById(R.id.disagreeBtn);
        ll_action = findViewById(R.id.ll_action);
        agreeBtn = findViewById(R.id.agreeBtn);

        // click is a field initializer, so it is already set by the time onCreate runs, and this
        // check always passes.
        if (click != null) {
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialogText.setText(message);
        }

        if (haveAction) {
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setText(actionText);
        } else {
            agreeBtn.setVisibility(View.GONE);
        }
        if (haveCancel) {
            disagreeBtn.setVisibility(View.VISIBLE);
            disagreeBtn.setText(cancelText);
        } else {
            disagreeBtn.setVisibility(View.GONE);
        }

    }


    /**
     * Confirm replies with meta code 0 and extra "action"="action". Cancel replies with code -1
     * and "action"="cancel". Without a callback the dialog only closes.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Action action = new Action();
            action.action = mAction.action;
            action.tag = mAction.tag;
            action.extra = new HashMap<>();
            action.extra.put("action", "action");
            action.meta = new Action.ActionMeta(0, "");
            int viewId = v.getId();
            if (mActionCallback == null) {
                CustomDialog.this.dismiss();
                return;
            }
            if (viewId == R.id.agreeBtn) {
                action.extra.put("action", "action");
                mActionCallback.onActionCallback(action);
            } else if (viewId == R.id.disagreeBtn) {
                action.meta.errCode = -1;
                action.extra.put("action", "cancel");
                mActionCallback.onActionCallback(action);
            }

            CustomDialog.this.dismiss();
        }
    };
}
