/*
 * Builds and sends a WeChat mini-program share request using a bitmap that its owning
 * MiniProgramShareThread has already fetched. The share fields come from the thread's action extra
 * map, and the image is shrunk to a 150x150 thumbnail that is encoded into the message. The
 * response object is marked as having a share pending before the request is sent. If the WeChat
 * API rejects the request, an error is replied to native code and the stored share action is
 * cleared.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.util.Map;

/**
 * Posted by MiniProgramShareThread to the activity's UI thread, and reads both the action and the
 * response object through that thread.
 */
public class MiniProgramShareTask implements Runnable {
    public final MiniProgramShareThread thread;
    public final Bitmap sourceBitmap;

    public MiniProgramShareTask(final MiniProgramShareThread thread, final Bitmap bmp) {
        this.thread = thread;
        this.sourceBitmap = bmp;
    }

    @Override
    public void run() {
        final Map<String, Object> params = thread.act.extra;
        Log.d("WechatActionResponse", "data=" + Utils.objectToJson(thread.act));
        String userName = SafeMap.transformTo(params, "userName", null);
        String path = SafeMap.transformTo(params, "miniPath", null);
        String webpageUrl = SafeMap.transformTo(params, "webpageUrl", null);
        int miniprogramType = SafeMap.transformTo(params, "miniprogramType", 0);
        String title = SafeMap.transformTo(params, "title", null);
        String from = SafeMap.transformTo(params, "from", null);
        String thumbImage = SafeMap.transformTo(params, "imagePath", null);
        String description = SafeMap.transformTo(params, "description", null);
        int disableForward = SafeMap.transformTo(params, "disableForward", 0);
        // The flag arrives as an int, so any nonzero value such as 1 or 2 turns the share ticket
        // on, and a missing key gives 0, which turns it off.
        int withShareTicketTmp = SafeMap.transformTo(params, "withShareTicket", 0);
        boolean withShareTicket = withShareTicketTmp != 0;


        // Set before the request is built, so the pending state is already in place when the send
        // happens.
        WechatActionResponse.setSharePending(thread.wechatResponse, true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.miniprogramType = miniprogramType;
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;
        miniProgramObj.disableforward = disableForward;
        miniProgramObj.withShareTicket = withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;

        Log.d("WechatActionResponse", "分享的图片路径=" + thumbImage);
        // createScaledBitmap may hand back the same instance when the source is already 150x150.
        // The source is recycled only when a new bitmap was made, because otherwise the thumbnail
        // itself would be recycled before it is encoded.
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true);
        if (bitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        msg.thumbData = Utils.bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the prefix followed by the current millisecond time, which tags
        // the request as a mini-program share.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // Mini-program shares always target a chat session; unlike the webpage share, the scene is
        // not taken from the extras.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean isSuccess = WechatActionResponse.getWxApi(thread.wechatResponse).sendReq(req);
        if (!isSuccess) {
            thread.wechatResponse.replyActionErrorToNative("native-wx-share-miniprogram-reply", thread.act.getTag(), StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM));
            WechatActionResponse.setShareAction(thread.wechatResponse, null);
        }
    }

}
