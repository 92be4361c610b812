/*
 * Routes share requests from the page to native share handlers through the action center, then
 * turns each native reply back into a success or error reply and an analytics event. At most one
 * share is in flight: currentAction holds it from dispatch until replyResult clears it, and any
 * share arriving meanwhile is rejected. A share started from the share dialog is remembered in
 * pendingShareAction, so the native result is answered under the dialog's action, with the chosen
 * platform, instead of the per-platform action.
 */
package com.lanbero.share;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.dialog.ShareDialog;

import java.util.HashMap;

public class ShareActionResponse extends ActionResponse {

    private Action currentAction = null;
    private Action pendingShareAction = null;
    private String originalAction = null;

    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Returns the registered singleton, or null if the base lookup throws, so callers such as
     * registerAction assume that lookup succeeds.
     */
    public static ShareActionResponse getInstance() {
        try {
            return getInstance(ShareActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action action) {
        // Every page action except the dialog one maps one-to-one to a native request action, and
        // all of them share the single in-flight slot in dispatchToNative.
        switch (action.action) {
            case "wx-share-img":
                dispatchToNative(action, "native-wx-share-img");
                break;
            case "user-share-by-view":
                showDialog(action);
                break;
            case "qq-share-url-by-path":
                dispatchToNative(action, "native-qq-share-url-req");
                break;
            case "wx-share-url-by-path":
                dispatchToNative(action, "native-wx-share-url-req");
                break;
            case "wx-share-imgpath":
                dispatchToNative(action, "native-wx-share-img-by-path");
                break;
            case "wx-share-miniprogram":
                dispatchToNative(action, "native-wx-share-miniprogram-req");
                break;
            case "qq-share-miniprogram":
                dispatchToNative(action, "native-qq-share-mini-program-req");
                break;
            case "qq-image-share-by-path":
                dispatchToNative(action, "native-qq-share-image");
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // Each native reply names the page action to answer and the shareTo label a dialog caller
        // receives; the WeChat image reply uses originalAction because two page actions
        // (wx-share-img and wx-share-imgpath) start WeChat image shares.
        switch (action.action) {
            case "native-reply-wx-share":
                replyResult(action, originalAction, "WechatImage");
                break;
            case "native-qq-share-url-reply":
                replyResult(action, "qq-share-url-by-path", "QQImageAndText");
                break;
            case "native-wx-share-url-reply":
                replyResult(action, "wx-share-url-by-path", "WechatImageAndText");
                break;
            case "native-wx-share-miniprogram-reply":
                replyResult(action, "wx-share-miniprogram", "WechatMiniProgram");
                break;
            case "native-qq-share-mini-program-reply":
                replyResult(action, "qq-share-miniprogram", "QQMiniProgram");
                break;
            case "native-reply-qq-share-image":
                replyResult(action, "qq-image-share-by-path", "QQImage");
                break;
            case "native-game-init":
                handleGameInit(action);
                break;
        }
    }

    @Override
    public void registerAction() {
        // The same instance receives page actions and native replies, which is what lets the
        // shared fields link a request to its reply.
        ShareActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("qq-image-share-by-path", instance);
        ActionCenter.getInstance().addAction("wx-share-img", instance);
        ActionCenter.getInstance().addAction("wx-share-imgpath", instance);
        ActionCenter.getInstance().addAction("qq-share-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-url-by-path", instance);
        ActionCenter.getInstance().addAction("qq-share-url-by-path", instance);
        ActionCenter.getInstance().addAction("user-share-by-view", instance);
        ActionCenter.getInstance().addAction("native-reply-qq-share-image", instance);
        ActionCenter.getInstance().addAction("native-reply-wx-share", instance);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply", instance);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply", instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply", instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
    }

    // === 私有方法 ===

    private void dispatchToNative(Action action, String nativeActionName) {
        String from = "";

        // The slot is released only in replyResult, so until a native reply comes back every later
        // share takes the reject branch.
        if (currentAction == null) {
            currentAction = action;
            // 页面直接发起的分享(非分享弹框)，不再回复给已关闭的弹框
            if (action.getTag() == 2) {
                pendingShareAction = null;
            }

            // Must be saved before the next line renames the action, because the object is reused
            // as the native request and the page name would otherwise be lost.
            originalAction = action.action;
            action.action = nativeActionName;

            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);

        } else {
            // Another share is still in progress: reject this one
            if (action.action.equals("wx-share-miniprogram")) {
                from = "微信聊天";
            } else if (action.action.equals("wx-share-img")) {
                from = "微信聊天";
            } else if (action.action.equals("wx-share-imgpath")) {
                from = "微信聊天";
            } else if (action.action.equals("wx-share-url-by-path")) {
                from = "微信聊天";
            } else if (action.action.equals("qq-image-share-by-path")) {
                from = "QQ聊天";
            } else if (action.action.equals("qq-share-miniprogram")) {
                from = "QQ聊天";
            } else if (action.action.equals("qq-share-url-by-path")) {
                from = "QQ聊天";
            }

            // Only the shared actions are named here, and the dialog action never reaches this
            // method, so any other action leaves from empty in the logged event.
            Log.d("TAG", "currentAction.action=" + currentAction.action);

            // The reject reply goes to the new request's own action and tag, leaving the in-flight
            // share untouched.
            replyActionError(action.action, action.getTag(), StrConst.ERROR_SHARE_REJECT, StrUtils.getString(StrConst.ERROR_SHARE_REJECT));

            logShareEvent("fail", "", from, String.valueOf(StrConst.ERROR_SHARE_REJECT));
        }
    }

    private void replyResult(Action action, String finalActionName, String from) {
        Log.d("TAG", "action=" + Utils.objectToJson(action));

        String pos = "";

        // The trigger position is read from the in-flight request's extra under "from", defaulting
        // to empty when there is no request or no extra.
        if (currentAction != null) {
            if (currentAction.extra != null) {
                pos = SafeMap.transformTo(currentAction.extra, "from", "");
            }
        }

        // All six reply actions routed here set a target, so target stays null only if a new reply
        // is routed in without a case.
        String target = null;
        switch (action.action) {
            case "native-reply-wx-share":
                target = "微信聊天";
                break;
            case "native-wx-share-miniprogram-reply":
                target = "微信聊天";
                break;
            case "native-qq-share-mini-program-reply":
                target = "QQ聊天";
                break;
            case "native-qq-share-url-reply":
                target = "QQ聊天";
                break;
            case "native-reply-qq-share-image":
                target = "QQ聊天";
                break;
            case "native-wx-share-url-reply":
                target = "微信聊天";
                break;
        }

        // A reply with no meta counts as success; only a nonzero errCode takes the error path.
        if (action.meta != null && action.meta.errCode != 0) {
            // When the share began from the dialog, the error goes to the dialog's action and tag,
            // and the pending request is consumed so it is answered once.
            if (pendingShareAction != null && pendingShareAction.action.equals("user-share-by-view")) {
                replyActionError(pendingShareAction.action, pendingShareAction.getTag(), action.meta.errCode, action.meta.errMsg);
                pendingShareAction = null;
            } else {
                replyActionError(finalActionName, action.getTag(), action.meta.errCode, action.meta.errMsg);
            }
            currentAction = null;

            logShareEvent("fail", pos, target, String.valueOf(action.meta.errCode));

        } else {
            // For example, after the dialog starts a QQ image share, a successful
            // native-reply-qq-share-image answers user-share-by-view with shareTo set to
            // "QQImage".
            if (pendingShareAction != null && pendingShareAction.action.equals("user-share-by-view")) {
                HashMap hashMap = new HashMap();

                hashMap.put("shareTo", from);

                replyActionSuccess(pendingShareAction.action, pendingShareAction.getTag(), hashMap);
                pendingShareAction = null;
            } else {
                replyActionSuccess(finalActionName, action.getTag());
            }
            // Cleared on both paths, so the next share can proceed whether this one succeeded or
            // failed.
            currentAction = null;

            logShareEvent("success", pos, target, null);
        }
    }

    private void showDialog(Action goal) {
        // Any dialog already open is dismissed first, so only one is shown and the newest request
        // becomes the pending one.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = new ShareDialog(goal);
        shareDialog.show();
        // Set after the dialog is shown; a page-initiated share with tag 2 later clears it in
        // dispatchToNative.
        pendingShareAction = goal;
    }

    private ShareDialog shareDialog = null;

    /**
     * On game init the share configuration is fetched again; the incoming action is not used.
     */
    private void handleGameInit(Action action) {
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }


    /**
     * Builds the sdk_c_share event; state is "success" or "fail", pos is the trigger position,
     * target is the platform label, and back is an error code text.
     */
    private void logShareEvent(String state, String pos, String target, String back) {
        HashMap<String, Object> shareEventParams = new HashMap<>();

        // 分享状态
        shareEventParams.put("share_state", state);
        // 触发位置
        shareEventParams.put("share_pos", (pos == null) ? "" : pos);
        // 目标平台
        shareEventParams.put("share_type", target);
        // 回调描述
        if (!TextUtils.isEmpty(back)) {
            // Omitted when back is null or empty, which holds for every success event, since those
            // pass null.
            shareEventParams.put("share_callback", back);
        }

        HTLogUtils.htLogEvent("sdk_c_share", shareEventParams, null);
    }
}
