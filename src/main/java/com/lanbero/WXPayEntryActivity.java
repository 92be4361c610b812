/*
 * Reuses the wechat module's pay entry activity under this package, and after the parent's setup
 * sends the user to LaunchActivity and closes itself when the SDK config's GameID is empty.
 */
package com.lanbero;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbeza.h5.app.LaunchActivity;
import com.lanbero.gamesdk.common.AppSDK;

public class WXPayEntryActivity extends com.lanbero.wechat.wxapi.WXPayEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GameID 为空时重新拉起启动页
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().GameID)) {
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
        }
    }
}
