/*
 * Builds and sends a WeChat webpage share on the UI thread, using a bitmap fetched earlier by a
 * WebpageShareThread. The URL, title, description and target scene are read from the thread's
 * action extra map, with empty strings or 0 when a key is missing. The image is scaled to a
 * 150x150 thumbnail and encoded as the message thumbnail. When the WeChat API rejects the request,
 * an image-failed error is replied to native code under the URL-share reply name. Unlike the
 * mini-program task, no share action is cleared here.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.Map;

public class WebpageShareTask implements Runnable {
    public final WebpageShareThread thread;
    public final Bitmap sourceBitmap;

    public WebpageShareTask(final WebpageShareThread thread, final Bitmap bmp) {
        this.thread = thread;
        this.sourceBitmap = bmp;
    }

    @Override
    public void run() {
        Map<String, Object> map = thread.act.extra;
        String webpageUrl = SafeMap.transformTo(map, "url", "");
        String title = SafeMap.transformTo(map, "title", "");
        String description = SafeMap.transformTo(map, "desc", "");
        String from = SafeMap.transformTo(map, "from", "");
        // The scene is passed straight through to the request, so the caller chooses the target,
        // and a missing key falls back to 0.
        int scene = SafeMap.transformTo(map, "scene", 0);

        // Recycling is skipped when the scaled result is the same instance as the source, because
        // otherwise the thumbnail would be freed before bmpToByteArray reads it.
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true);
        if (bitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        if (bitmap != null) {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = title;
            msg.description = description;
            msg.thumbData = Utils.bmpToByteArray(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            boolean isSuccess = WechatActionResponse.getWxApi(thread.wechatResponse).sendReq(req);
            if (!isSuccess) {
                thread.wechatResponse.replyActionErrorToNative("native-wx-share-url-reply", thread.act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
            }
        }
    }

}
