/*
 * Launch screen. If the isAgree preference is set, it forwards straight to MainActivity. Otherwise
 * it reads GAME_ID from manifest meta-data into SDKConfig and shows the agreement dialog. Agreeing
 * stores the flag, calls the application's initPrivacySdk and forwards; any other click in the
 * dialog finishes this activity.
 */
package com.selbeza.h5.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanbero.gamesdk.GameApplication;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;
import com.selbeza.h5.R;
import com.selbeza.h5.utils.SpUtils;

/**
 * 启动页：首次启动时征得用户同意协议，之后进入游戏页
 */
public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning users skip both the dialog and the GAME_ID lookup.
        if (SpUtils.getBoolean(this, "isAgree", false)) {
            startGame();
            return;
        }
        try {
            SDKConfig.gameId = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("GAME_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "GAME_ID", e);
        }
        new SpannableAgreeDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.agreeBtn) {
                    // The flag is written before initPrivacySdk and startGame, so later launches
                    // skip the dialog.
                    SpUtils.putBoolean(LaunchActivity.this, "isAgree", true);
                    ((GameApplication) getApplication()).initPrivacySdk();
                    startGame();
                } else {
                    // Any view other than the agree button finishes without saving the flag, so
                    // the dialog shows again on the next launch.
                    finish();
                }
            }
        }).show();
    }

    private void startGame() {
        // 链接启动时把参数带给游戏页
        startActivity(new Intent(this, MainActivity.class).setData(getIntent().getData()));
        // Finishing removes the launch screen from the back stack.
        finish();
    }
}
