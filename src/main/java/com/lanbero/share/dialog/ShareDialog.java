/*
 * Shows a share dialog that lets the player pick WeChat or QQ, then hands the chosen share to the
 * native layer as a new Action. The constructor reads the screen orientation, parses the incoming
 * Action's extra map into fields, starts an image download or decodes a local image when asked,
 * and picks one share config entry at random. onCreate sizes the content view, and initViews
 * decides which platform buttons show. A share click logs a "call" event, builds a parameter map
 * in which caller values override config defaults, sends it, and dismisses. Error and user-close
 * outcomes are replied through ShareActionResponse with the original action and tag.
 */
package com.lanbero.share.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.R;
import com.lanbero.share.ShareActionResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance holds the parameters of the one Action passed to its constructor, and nothing
 * resets them, so another request needs a new dialog.
 */
public class ShareDialog extends Dialog {

    /**
     * The request being served; its action and tag are echoed in every error reply, which is why
     * handleAction stores it before anything else.
     */
    private Action currentAction = null;
    /**
     * Captured once in the constructor; a rotation after that does not change the layout chosen in
     * onCreate.
     */
    private boolean isLandscape = false;
    /**
     * Always hidden in initViews; backText is the back control that gets the listener.
     */
    private ImageView backImage;
    private ImageView closeImage;
    private TextView backText;
    private ImageView weChatIcon;
    private TextView weChatLabel;
    private ImageView qqIcon;
    private TextView qqLabel;

    /**
     * Key passed to getShareConfig().getShareInfo to find the config entries for this share.
     */
    private String shareTypeName = null;
    /**
     * One entry drawn at random from the config list; every share method reads its fallback values
     * from it with SafeMap, and it stays null when the list is empty.
     */
    private Map<String,Object> shareInfo = null;
    private ArrayList<ShareItem> shareCandidates = null;
    /**
     * Platform codes from the entry's "shareTo" list, held as Double; updateShareButtons treats 1
     * as WeChat and 2 as QQ.
     */
    private ArrayList<Double> shareTypes = null;
    /**
     * From the entry's "shareWay": 1 image, 2 link, 3 mini program; 0 (the default when absent) or
     * any other value makes a share click send nothing.
     */
    private int shareWay = 0;

    //自定义参数
    private String localImagePath = null;
    /**
     * Caller-supplied overrides; a null value makes each share method fall back to the matching
     * field of the config entry.
     */
    private String shareTitle = null;
    private String webpageUrl = null;
    private String shareDesc = null;
    private String shareLinkUrl = null;
    /**
     * Written only by the download's onComplete callback, so it stays null until the file
     * finishes; a share started before then uses the config image instead.
     */
    private String downloadedImagePath = null;

    /**
     * -1 marks a value the caller did not supply; the mini program shares then use the config
     * value, and for scene the share methods send 0.
     */
    private int miniprogramType = -1;
    private int disableForward = -1;
    private int withShareTicket = -1;
    private int scene = -1;
    /**
     * Source position sent as the "from" parameter and logged as share_pos, sent as "" when null.
     */
    private String from = null;

    public static class ShareItem {
        private int index = 0;
    }

    /**
     * One listener shared by every clickable view; onViewClick dispatches on the view id.
     */
    private View.OnClickListener clickListener = v -> {
        onViewClick(v);
    };

    private void initOrientation() {
        // Uses the SDK's activity context configuration; portrait and undefined orientations both
        // count as not landscape.
        isLandscape = (AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void initViews() {
        // Must run after setContentView in onCreate, because the dialog's findViewById searches
        // its content view.
        backImage = findViewById(R.id.backImg);
        closeImage = findViewById(R.id.closeImg);
        backImage.setVisibility(View.GONE);
        backText = findViewById(R.id.backView);
        weChatIcon = findViewById(R.id.weChat);
        weChatLabel = findViewById(R.id.textView4);
        qqIcon = findViewById(R.id.QQ);
        qqLabel = findViewById(R.id.textView6);

        // Icon and label get the same listener, so tapping either one triggers the same share.
        qqIcon.setOnClickListener(clickListener);
        qqLabel.setOnClickListener(clickListener);
        weChatIcon.setOnClickListener(clickListener);
        weChatLabel.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        backText.setOnClickListener(clickListener);

        // Called only after all four platform views are found, because it toggles every one of
        // them.
        updateShareButtons();
    }

    private int randomIndex(int i) {
        // Math.random() lies in [0,1), so with i = 3 a draw of 0.74 gives 2.22, truncated to 2;
        // results run from 0 to i-1 and i must be positive to index a list.
        return (int)(Math.random()*i);
    }

    private void handleAction(Action action) {
        Log.d("TAG","actionString=" + Utils.objectToJson(action));
        currentAction = action;
        Map<String, Object> param = action.extra;
        shareTypeName = SafeMap.transformTo(param, "shareTypeNameEn", null);
        // The mini program target fields come only from the caller; the share methods have no
        // config fallback for them.
        wechatUserName = SafeMap.transformTo(param, "wechatId", null);
        wechatMiniPath = SafeMap.transformTo(param, "wechatPath", null);
        qqMiniAppId = SafeMap.transformTo(param, "qqAppId", null);
        qqMiniPath = SafeMap.transformTo(param, "qqPath", null);

        //自定义参数
        String imagePath= SafeMap.transformTo(param, "imagePath", null);
        shareTitle = SafeMap.transformTo(param, "shareTitle", null);
        String shareImageUrl = SafeMap.transformTo(param, "shareImgUrl", null);
        webpageUrl = SafeMap.transformTo(param, "webpageUrl", null);

        shareDesc = SafeMap.transformTo(param, "shareDescription", null);
        shareLinkUrl = SafeMap.transformTo(param, "shareLinkUrl", null);

        //微信小程序参数
        miniprogramType = ((Number) SafeMap.transformTo(param, "miniprogramType", -1)).intValue();
        disableForward = ((Number) SafeMap.transformTo(param, "disableForward", -1)).intValue();
        withShareTicket = ((Number) SafeMap.transformTo(param, "withShareTicket", -1)).intValue();

        scene = ((Number) SafeMap.transformTo(param, "scene", -1)).intValue();
        from = SafeMap.transformTo(param, "from", null);


        //下载图片
        if(shareImageUrl != null) {
            // The file goes under the app's external files dir in "download/", named by the MD5 of
            // the URL, so the same URL always maps to the same file name.
            String downloadDir = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
            String fileName = Utils.stringToMd5(shareImageUrl);
            // The download is asynchronous and the constructor does not wait for it; only
            // onComplete records a path, and onError leaves the config image as the fallback.
            Utils.downloadFile(shareImageUrl, downloadDir, fileName, null, new OnDownloadListener() {
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {

                }

                @Override
                public void onComplete(File file) {
                    // Builds the path from the same dir and name given to downloadFile rather than
                    // from the callback's File.
                    downloadedImagePath = downloadDir + fileName;
                }

                @Override
                public void onError(File file, Exception e) {

                }

                @Override
                public void onEnd(File file) {

                }
            });
        }

        //处理图片
        if(imagePath != null) {
            // The caller's image is decoded and saved again as a PNG named by the action
            // timestamp, and the shares use that saved copy; any exception replies
            // ERROR_BASE64_DATA, but setup continues with localImagePath still null.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                localImagePath = Utils.saveBitmapToFile(action.timestamp + ".png", bitmap);
            } catch (Exception e) {
                ShareActionResponse.getInstance().replyActionError(action.action, action.tag, StrConst.ERROR_BASE64_DATA, StrUtils.getString(StrConst.ERROR_BASE64_DATA));
            }
        }

        shareCandidates = new ArrayList<>();
        ArrayList<Map<String, Object>> infoList = AppSDK.getInstance().getShareConfig().getShareInfo(shareTypeName);
        if(infoList != null && infoList.size() > 0) {
            // A random entry is chosen when several configs exist for the type, so repeated
            // requests can show different content.
            shareInfo = infoList.get(randomIndex(infoList.size()));
            if (shareInfo != null) {
                // A missing "shareTo" key leaves shareTypes null, which updateShareButtons reports
                // as missing share targets.
                shareTypes = SafeMap.transformTo(shareInfo, "shareTo", null);
                shareWay = ((Number) SafeMap.transformTo(shareInfo, "shareWay", 0)).intValue();
            }
        } else {
            // With no config list, shareInfo and shareTypes stay null, which updateShareButtons
            // also treats as missing targets if the dialog is shown.
            ShareActionResponse.getInstance().replyActionError(action.action, action.tag, StrConst.ERROR_SHARE_DATA, StrUtils.getString(StrConst.ERROR_SHARE_DATA));
        }
    }
    /**
     * All field initialisers run before the constructor body, so these null defaults cannot
     * overwrite the values that handleAction writes.
     */
    private String wechatUserName = null;
    private String wechatMiniPath = null;
    private String qqMiniAppId = null;
    private String qqMiniPath = null;


    /**
     * Replies ERROR_SHARE_TO, then dismisses through the handler after 1000 ms instead of
     * immediately inside onCreate.
     */
    private void replyNotInstalledAndDismiss() {
        ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, StrConst.ERROR_SHARE_TO, StrUtils.getString(StrConst.ERROR_SHARE_TO));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    public ShareDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.BottomDialog);
        // Orientation is read before handleAction and long before onCreate uses it.
        initOrientation();
        handleAction(action);
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot dismiss, so the dialog closes only through its
        // controls or the delayed error dismissals.
        setCancelable(false);
        // Bails out only when neither app is installed; if just one is missing, updateShareButtons
        // later hides its buttons.
        if(!(AppSDK.getInstance().getSdkConfig().isQQInstalled  || AppSDK.getInstance().getSdkConfig().isWeChatInstalled)) {
            replyNotInstalledAndDismiss();
            // Returns before setContentView, so the pending dismiss closes a dialog with no
            // content and initViews never runs.
            return;
        }

        View view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.share_dialog, null);
        setContentView(view);
        // These params are read after setContentView, which is when the window assigns them to the
        // inflated view.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if(!isLandscape) {
            // Portrait example: on a screen 1080 px wide, if dpToPixel(32) gives 96, the view is
            // 984 px wide, pinned to the bottom with a 16 dp margin.
            params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels - Utils.dpToPixel(32.0F);
            params.bottomMargin = Utils.dpToPixel(16.0F);
            view.setLayoutParams(params);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        } else {
            // Landscape example: on a 2340 px screen, 1170 minus 96 gives 1074 px; gravity is not
            // changed here and no bottom margin is set.
            params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels/2 - Utils.dpToPixel(32.0F);
            view.setLayoutParams(params);
            getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
        // initViews needs the content view set above.
        initViews();
    }

    private void onViewClick(View v) {
        // Close and back reply ERROR_USER_CLOSE before dismissing; the share branches below send
        // no reply from here.
        if(v.getId() == R.id.closeImg || v.getId() == R.id.backView) {
            ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            dismiss();
        }
        if (v.getId() == R.id.weChat || v.getId() == R.id.textView4) {
            shareToWeChat();
            // Dismisses after the share call whatever shareWay was, including values that send
            // nothing.
            dismiss();
        }
        if (v.getId() == R.id.QQ || v.getId() == R.id.textView6) {
            shareToQq();
            dismiss();
        }
    }

    /**
     * Builds the "sdk_c_share" event: a null pos is logged as "", and share_callback is added only
     * for a non-empty back, so every call here, which passes null, leaves it out.
     */
    private void logShareEvent(String state, String pos, String type, String back) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("share_state", state);
        maps.put("share_pos", pos==null?"":pos);
        maps.put("share_type", type);
        if (!TextUtils.isEmpty(back)) {
            maps.put("share_callback", back);
        }
        HTLogUtils.htLogEvent("sdk_c_share", maps, null);
    }

    private void shareToQq() {
        String content = "";
        // Scene 1 picks the QQ space label and every other value, including -1, picks the chat
        // label; here the scene only changes the logged text.
        switch (scene) {
            case 1:
                content = "QQ空间";
                break;
            case 0:
            case -1:
            default:
                content = "QQ聊天";
                break;
        }
        logShareEvent("call", from, content, null);
        // Routing depends only on shareWay; any value other than 1, 2 or 3 logs the call and sends
        // nothing.
        switch (shareWay) {
            case 1:
                shareQqImage();
                break;
            case 2:
                shareQqLink();
                break;
            case 3:
                shareQqMiniProgram();
                break;
            default:
                break;
        }
    }

    private void shareToWeChat() {
        String content = "";
        // Same labelling rule as shareToQq: scene 1 gives the moments label and any other value
        // gives the chat label.
        switch (scene) {
            case 1:
                content = "微信朋友圈";
                break;
            case 0:
            case -1:
            default:
                content = "微信聊天";
                break;
        }
        logShareEvent("call", from, content, null);
        switch (shareWay) {
            case 1:
                shareWeChatImage();
                break;
            case 2:
                shareWeChatLink();
                break;
            case 3:
                shareWeChatMiniProgram();
                break;
            default:
                break;
        }
    }

    private void shareWeChatImage() {
        // The image path is chosen in priority order: the caller's decoded image, then the image
        // downloaded from the URL, then the config's "shareImageUrlLocal", which may be null.
        String defaultShareImagePath = SafeMap.transformTo(shareInfo,"shareImageUrlLocal", null);
        Map<String, Object> maps = new HashMap<>();
        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultShareImagePath);
        }

        // The -1 sentinel is never sent on; an unset scene goes out as 0.
        if(scene != -1) {
            maps.put("scene", scene);
        } else {
            maps.put("scene", 0);
        }

        if(from != null) {
            maps.put("from", from);
        } else {
            maps.put("from", "");
        }

        // Every share Action built in this class passes 1 as its second argument.
        Action action = new Action("wx-share-imgpath", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareWeChatLink() {
        // Each field falls back on its own; a caller title with no caller url sends the caller's
        // title and the config's url.
        String defaultShareUrl = SafeMap.transformTo(shareInfo,"shareLinkUrl", null);
        String defaultTitle = SafeMap.transformTo(shareInfo,"shareTitle", null);
        String defaultDesc = SafeMap.transformTo(shareInfo,"shareDescription", null);
        // The config thumbnail fallback for link shares is "thumbnailUrlLocal", not the full share
        // image.
        String defaultImageUrl = SafeMap.transformTo(shareInfo,"thumbnailUrlLocal", null);
        Map<String, Object> maps = new HashMap<>();
        if(shareLinkUrl != null) {
            maps.put("url", shareLinkUrl);
        } else {
            maps.put("url", defaultShareUrl);
        }
        if(shareTitle != null) {
            maps.put("title", shareTitle);
        } else {
            maps.put("title", defaultTitle);
        }
        if(shareDesc != null) {
            maps.put("desc", shareDesc);
        } else {
            maps.put("desc", defaultDesc);
        }
        if(scene != -1) {
            maps.put("scene", scene);
        } else {
            maps.put("scene", 0);
        }
        if(from != null) {
            maps.put("from", from);
        } else {
            maps.put("from", "");
        }
        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultImageUrl);
        }
        Action action = new Action("wx-share-url-by-path", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareWeChatMiniProgram() {
        Log.d("TAG","shareWechatMiniProgram=" + Utils.mapToJson(shareInfo));

        String defaultWebpageUrl = SafeMap.transformTo(shareInfo,"webpageUrl", null);

        // Config numeric defaults become 0 when the key is absent, so -1 never reaches the map: a
        // caller disableForward of -1 with config 1 sends 1, and with no config key sends 0.
        int defaultMiniprogramType = ((Number)SafeMap.transformTo(shareInfo,"miniprogramType", 0)).intValue();
        String defaultShareTitle = SafeMap.transformTo(shareInfo,"shareTitle", null);
        String defaultPreviewUrlLocal = SafeMap.transformTo(shareInfo,"previewUrlLocal", null);
        String defaultShareDescription =SafeMap.transformTo(shareInfo,"shareDescription", null);

        int defaultDisableForward = ((Number)SafeMap.transformTo(shareInfo,"disableForward", 0)).intValue();
        int defaultWithShareTicket = ((Number)SafeMap.transformTo(shareInfo,"withShareTicket", 0)).intValue();

        Map<String, Object> maps = new HashMap<>();
        // userName and miniPath are put in exactly as the caller gave them, null included; this
        // map carries no scene key.
        maps.put("userName", wechatUserName);
        maps.put("miniPath", wechatMiniPath);

        if(webpageUrl != null) {
            maps.put("webpageUrl", webpageUrl);
        } else {
            maps.put("webpageUrl", defaultWebpageUrl);
        }

        if(miniprogramType != -1) {
            maps.put("miniprogramType", miniprogramType);
        } else {
            maps.put("miniprogramType", defaultMiniprogramType);
        }

        if(shareTitle != null) {
            maps.put("title", shareTitle);
        } else {
            maps.put("title", defaultShareTitle);
        }

        if(from != null) {
            maps.put("from", from);
        } else {
            maps.put("from", "");
        }

        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultPreviewUrlLocal);
        }


        if(shareDesc != null) {
            maps.put("description", shareDesc);
        } else {
            maps.put("description", defaultShareDescription);
        }

        if(disableForward != -1) {
            maps.put("disableForward", disableForward);
        } else {
            maps.put("disableForward", defaultDisableForward);
        }

        if(withShareTicket != -1) {
            maps.put("withShareTicket", withShareTicket);
        } else {
            maps.put("withShareTicket", defaultWithShareTicket);
        }

        Action action = new Action("wx-share-miniprogram", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareQqImage() {
        // The QQ image share ignores the caller's scene and from, always sending 0 and "".
        String defaultImagePath = SafeMap.transformTo(shareInfo,"shareImageUrlLocal", null);
        String defaultShareDescription =SafeMap.transformTo(shareInfo,"shareDescription", null);
        String defaultShareTitle = SafeMap.transformTo(shareInfo,"shareTitle", null);
        Map<String,Object> maps = new HashMap<>();

        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultImagePath);
        }

        if(shareDesc != null) {
            maps.put("desc", shareDesc);
        } else {
            maps.put("desc", defaultShareDescription);
        }
        if(shareTitle != null) {
            maps.put("title", shareTitle);
        } else {
            maps.put("title", defaultShareTitle);
        }

        maps.put("from", "");
        maps.put("scene", 0);

        Action action = new Action("qq-image-share-by-path", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareQqLink() {
        String defaultShareUrl = SafeMap.transformTo(shareInfo,"shareLinkUrl", null);
        String defaultShareTitle = SafeMap.transformTo(shareInfo,"shareTitle", null);
        String defaultShareDescription =SafeMap.transformTo(shareInfo,"shareDescription", null);

        // The QQ link thumbnail falls back to "shareImageUrlLocal", unlike the WeChat link, which
        // uses the thumbnail key.
        String defaultImageUrl = SafeMap.transformTo(shareInfo,"shareImageUrlLocal", null);
        Map<String, Object> maps = new HashMap<>();
        if(shareLinkUrl != null) {
            maps.put("url", shareLinkUrl);
        } else {
            maps.put("url", defaultShareUrl);
        }
        if(shareTitle != null) {
            maps.put("title", shareTitle);
        } else {
            maps.put("title", defaultShareTitle);
        }
        if(shareDesc != null) {
            maps.put("desc", shareDesc);
        } else {
            maps.put("desc", defaultShareDescription);
        }
        if(scene != -1) {
            maps.put("scene", scene);
        } else {
            maps.put("scene", 0);
        }
        if(from != null) {
            maps.put("from", from);
        } else {
            maps.put("from", "");
        }
        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultImageUrl);
        }
        Action action = new Action("qq-share-url-by-path", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareQqMiniProgram() {
        String defaultWebpageUrl = SafeMap.transformTo(shareInfo,"webpageUrl", null);
        String defaultShareTitle = SafeMap.transformTo(shareInfo,"shareTitle", null);
        String defaultPreviewUrlLocal = SafeMap.transformTo(shareInfo,"previewUrlLocal", null);
        String defaultShareDescription =SafeMap.transformTo(shareInfo,"shareDescription", null);

        Map<String, Object> maps = new HashMap<>();

        if(scene != -1) {
            maps.put("scene", scene);
        } else {
            maps.put("scene", 0);
        }

        // Like the WeChat mini program share, the app id and path come only from the caller, with
        // no config fallback.
        maps.put("miniAppID", qqMiniAppId);

        maps.put("miniPath", qqMiniPath);

        if(webpageUrl != null) {
            maps.put("webpageUrl", webpageUrl);
        } else {
            maps.put("webpageUrl", defaultWebpageUrl);
        }

        if(shareTitle != null) {
            maps.put("title", shareTitle);
        } else {
            maps.put("title", defaultShareTitle);
        }

        if(localImagePath != null) {
            maps.put("imagePath", localImagePath);
        } else if(downloadedImagePath != null) {
            maps.put("imagePath", downloadedImagePath);
        } else {
            maps.put("imagePath", defaultPreviewUrlLocal);
        }
        if(shareDesc != null) {
            maps.put("description", shareDesc);
        } else {
            maps.put("description", defaultShareDescription);
        }
        if(from != null) {
            maps.put("from", from);
        } else {
            maps.put("from", "");
        }
        Action action = new Action("qq-share-miniprogram", 1, maps);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void updateShareButtons() {
        // All four views start hidden; only the platforms named in the config are shown, and then
        // any platform whose app is missing is hidden again.
        weChatLabel.setVisibility(View.GONE);
        weChatIcon.setVisibility(View.GONE);
        qqIcon.setVisibility(View.GONE);
        qqLabel.setVisibility(View.GONE);
        if (shareTypes != null && shareTypes.size() > 0) {
            // Only lists of one or two entries are handled; a list of three or more leaves every
            // button hidden and sends no reply.
            if(shareTypes.size() == 1) {
                // intValue truncates, so 1.0 gives 1; codes other than 1 and 2 show nothing.
                int shareType = shareTypes.get(0).intValue();
                if(shareType == 1) {
                    Log.d("TAG","Wechat Show !");
                    weChatLabel.setVisibility(View.VISIBLE);
                    weChatIcon.setVisibility(View.VISIBLE);
                } else if(shareType == 2) {
                    Log.d("TAG","QQ Show !");
                    qqIcon.setVisibility(View.VISIBLE);
                    qqLabel.setVisibility(View.VISIBLE);
                }
            } else if(shareTypes.size() == 2) {
                // Example: a shareTo of [1.0, 2.0] with only WeChat installed shows WeChat alone
                // after the install checks below.
                for (Double shareTypeDouble: shareTypes) {
                    int shareType = shareTypeDouble.intValue();
                    Log.d("TAG","shareType = " + shareType);
                    if(shareType == 1) {
                        Log.d("TAG","Wechat Show");
                        weChatLabel.setVisibility(View.VISIBLE);
                        weChatIcon.setVisibility(View.VISIBLE);
                    } else if(shareType == 2) {
                        Log.d("TAG","QQ Show");
                        qqIcon.setVisibility(View.VISIBLE);
                        qqLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The install checks run after the config choice, so they override it.
            if(!(AppSDK.getInstance().getSdkConfig().isQQInstalled)) {
                Log.d("TAG","QQ not installed");
                qqIcon.setVisibility(View.GONE);
                qqLabel.setVisibility(View.GONE);
            }
            if(!(AppSDK.getInstance().getSdkConfig().isWeChatInstalled)) {
                Log.d("TAG","Wechat not installed");
                weChatLabel.setVisibility(View.GONE);
                weChatIcon.setVisibility(View.GONE);
            }
        } else {
            // A null or empty list, which includes the case where no config entry was found,
            // replies ERROR_SHARE_TO_DATA and dismisses 1000 ms later, so the dialog stays visible
            // until then.
            ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, StrConst.ERROR_SHARE_TO_DATA, StrUtils.getString(StrConst.ERROR_SHARE_TO_DATA));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
    }

    private void release() {

    }

    /**
     * Handler() binds to the looper of the thread that builds the dialog, so the delayed
     * dismissals run there; constructing it on a thread with no Looper throws.
     */
    private final Handler handler = new Handler();
}
