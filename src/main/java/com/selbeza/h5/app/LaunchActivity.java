package com.selbeza.h5.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;
import com.selbeza.h5.R;
import com.selbeza.h5.utils.SpUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.umeng.commonsdk.UMConfigure;

/**
 * 启动页：首次启动时征得用户同意协议，之后进入游戏页
 */
public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                    SpUtils.putBoolean(LaunchActivity.this, "isAgree", true);
                    initPrivacySdk();
                    startGame();
                } else {
                    finish();
                }
            }
        }).show();
    }

    /**
     * 同意协议后才初始化的第三方 SDK(与 GameApplication 中相同)
     */
    private void initPrivacySdk() {
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "taptap");
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d(TAG, " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        TbsDownloader.needDownload(getApplicationContext(), false);
    }

    private void startGame() {
        // 链接启动时把参数带给游戏页
        startActivity(new Intent(this, MainActivity.class).setData(getIntent().getData()));
        finish();
    }
}
