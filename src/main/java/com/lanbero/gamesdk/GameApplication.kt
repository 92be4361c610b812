/*
 * Starts the app process: it loads a native library, then sets up the analytics and X5 web-engine
 * SDKs only if the stored "isAgree" flag is true; otherwise initPrivacySdk must be called once the
 * user agrees.
 */
package com.lanbero.gamesdk

import android.util.Log
import androidx.multidex.MultiDexApplication
import com.selbeza.h5.utils.SpUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.umeng.commonsdk.UMConfigure

class GameApplication: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        System.loadLibrary("msaoaidsec")
        // A missing flag reads as false, so a first launch skips all SDK setup here.
        if(SpUtils.getBoolean(this, "isAgree", false)){
            initPrivacySdk()
        }
    }

    /** 同意隐私协议后才初始化的 SDK；首次启动时由启动页在用户同意后调用 */
    fun initPrivacySdk() {
            // The callback only logs the result, so a failed X5 init is not acted on.
            val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(arg0: Boolean) {
                    // x5内核初始化完成的回调
                    Log.d("app", " onViewInitFinished is $arg0")
                }

                override fun onCoreInitFinished() {}
            }

            UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", "taptap");
            //x5内核初始化接口
            QbSdk.initX5Environment(applicationContext, cb)
            TbsDownloader.needDownload(applicationContext, false)
    }
}
