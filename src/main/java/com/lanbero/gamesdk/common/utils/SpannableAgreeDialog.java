/*
 * Shows a consent dialog whose body text links two policy pages. Each link opens the SDK's
 * WebBrowser activity with a URL built from the current game id. The constructor stores the host
 * activity and one click listener. onCreate inflates the layout, gives that listener to both
 * buttons and fills the text view from getClickableSpan.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.logs.Log;

public class SpannableAgreeDialog extends Dialog {

    private String title;
    private View.OnClickListener click;
    private TextView titleView, dialogText, disagreeBtn, agreeBtn;
    private Activity activity;

    public SpannableAgreeDialog(Activity context, View.OnClickListener click) {
        super(context, R.style.DlgTheme);
        this.click = click;
        this.activity = context;
        this.title = title;
        // Both calls keep the dialog open until a button is pressed: neither the back key nor a
        // tap outside closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 协议文本内容编辑
     */
    private SpannableString getClickableSpan() {
        // The game id comes from the SDK config first, then from the static SDKConfig value. If
        // both are null, the error is logged and System.exit ends the process, so no dialog is
        // shown.
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        if (gameId == null) {
            gameId = SDKConfig.gameId;
        }
        if (gameId == null) {
            Log.e("SpannableAgreeDialog", "未初始化GameId");
            System.exit(-1);
        }
        String userPolicy = "https://app.example/gmv2-user-policy/#/?gameId=" + gameId;
        String privacyPolicy = "https://app.example/gmv2-privacy-policy/#/?gameId=" + gameId;

        String str = "感谢您选择晨光乐园。为了更好地保障您的个人权益，在使用我们的服务前，请务必审慎的阅读我们《用户协议》与《隐私政策》的全部内容，了解我们对于个人信息的处理规则和申请权限的目的，特别提醒您注意前述协议中关于我们免除自身责任，限制您的权力的相关条款与争议解决方式、司法管辖等内容。同意并接受全部条款后方可开始使用我们的服务。";
        SpannableString result = new SpannableString(str);
        // Each span starts WebBrowser with its page under the "url" extra and with
        // FLAG_ACTIVITY_NEW_TASK set. The URL strings are captured when getClickableSpan runs, not
        // when the link is tapped.
        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Context context = activity;
                Intent intent = new Intent(context, WebBrowser.class);
                intent.putExtra("url", userPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // Offsets 44 to 50 (end exclusive) cover the first bracketed title in str, brackets
        // included. Offsets 51 to 57 cover the second, and the single character at 50 sits between
        // them. Any edit to the text before them shifts both titles, so all four numbers must be
        // recounted.
        result.setSpan(protocol, 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.parseColor("#52A9F3")), 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan secret = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Context context = activity;
                Intent intent = new Intent(context, WebBrowser.class);
                intent.putExtra("url", privacyPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        result.setSpan(secret, 51, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.parseColor("#52A9F3")), 51, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_dialog);
        titleView = findViewById(R.id.titleView);
        dialogText = findViewById(R.id.dialogText);
        disagreeBtn = findViewById(R.id.disagreeBtn);
        agreeBtn = findViewById(R.id.agreeBtn);
        // The same listener serves both buttons, so it must tell them apart by view id. When click
        // is null, neither button does anything.
        if (click != null) {
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }
        try {
            // getClickableSpan runs twice here, so the game id check and span building also happen
            // twice. Any exception while building or setting the text is swallowed.
            if (getClickableSpan() != null) {
                // LinkMovementMethod sends taps on the text to the ClickableSpans. Without it, the
                // titles would be coloured but would not respond.
                dialogText.setText(getClickableSpan());
                //设置可点击
                dialogText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ignore) {
            // The title field is applied only on this exception path.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }
}
