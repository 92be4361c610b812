/*
 * Shares a bitmap to WeChat through the open SDK, as a full image plus a 150 by 150 thumbnail, and
 * reports whether the request was handed off.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信图片分享
 */
public class WechatShare {
    private static final int THUMB_SIZE = 150;
    private final IWXAPI wxAPI;

    public WechatShare(IWXAPI wxAPI) {
        this.wxAPI = wxAPI;
    }

    /**
     * 分享图片到微信会话(scene 0)或朋友圈(scene 1)
     *
     * @return 请求是否已发给微信
     */
    public boolean shareImage(Bitmap bitmap, int scene, String weChatAppId, String from) {
        // A missing API or bitmap returns false without contacting WeChat.
        if (wxAPI == null || bitmap == null) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Scaled to a square whatever the aspect ratio, so a 300 by 150 image is squeezed to 150
        // by 150.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction tags distinct for shares made at different
        // moments.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Passed through as given, without a check.
        req.scene = scene;
        return wxAPI.sendReq(req);
    }
}
