/*
 * Shows a modal agreement prompt on the SDK's current activity, with agree and decline buttons and
 * two agreement links. A tap on either button is passed to the caller's listener and then closes
 * the dialog. A tap on a link opens WebBrowser with the privacy or user agreement URL from the
 * login config and leaves the dialog open. The caller tells which button was pressed by the id of
 * the view it receives.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class AgreementDialog extends Dialog {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so the caller sees the choice while the dialog is
            // still showing; with a null listener the dialog just closes.
            if (v.getId() == R.id.Agree || v.getId() == R.id.notAgree) {
                if (click != null) {
                    click.onClick(v);
                }
                dismiss();
                return;
            } else if (v.getId() == R.id.privacyText) {
                // The URL is read at tap time, so it reflects the login config as it is at that
                // moment.
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (v.getId() == R.id.userAgreementText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            }
        }
    };

    private Button agree;
    private Button notAgree;
    private TextView privacyText;
    private TextView userAgreementText;


    private View.OnClickListener click;

    /**
     * Only touches outside the dialog are disabled; a back press can still cancel it, and then
     * click is not called.
     */
    public AgreementDialog(View.OnClickListener click) {

        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.click = click;
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_dialog);
        agree = findViewById(R.id.Agree);
        notAgree = findViewById(R.id.notAgree);
        privacyText = findViewById(R.id.privacyText);
        privacyText.setText("《隐私条款》");
        userAgreementText = findViewById(R.id.userAgreementText);
        userAgreementText.setText("《用户协议》");
        agree.setOnClickListener(clickListener);
        notAgree.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);
        userAgreementText.setOnClickListener(clickListener);
    }
}
