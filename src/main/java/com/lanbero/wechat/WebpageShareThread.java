/*
 * Fetches the thumbnail image for a webpage share on a worker thread, then posts a
 * WebpageShareTask to the current activity's UI thread to build and send the WeChat request. If no
 * bitmap is returned, the thread replies an image-null error to native code under the URL-share
 * reply name and stops. This null path does not clear any stored share action.
 */
package com.lanbero.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

public class WebpageShareThread extends Thread {
    public final String imgUrl;
    public final Action act;
    public final WechatActionResponse wechatResponse;

    public WebpageShareThread(final WechatActionResponse responde, final String imgUrl, final Action act) {
        this.wechatResponse = responde;
        this.imgUrl = imgUrl;
        this.act = act;
    }

    @Override
    public void run() {
        super.run();
        // This runs on the worker thread, so a slow image load does not block the UI.
        Bitmap bitmap = wechatResponse.netToLoacalBitmap(imgUrl);
        if (bitmap == null) {
            wechatResponse.replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_NULL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_NULL));
            return;
        }

        Activity actContext = AppSDK.getInstance().getActContext();
        WebpageShareTask task = new WebpageShareTask(this, bitmap);
        // The task is handed the already loaded bitmap, and it takes over recycling that bitmap
        // after scaling.
        actContext.runOnUiThread(task);

        Log.i("WechatActionResponse", "图片下载");
    }
}
