/*
 * Runs an in-app update for one Action. It reads update info from the action's extra map, asks the
 * user to confirm, downloads the APK behind a progress HUD and hands the file to the system
 * installer. showUpdateDialog must run first, because it creates the static hud that downloadFile,
 * installApk and actionError use. Any outcome other than a launched install goes back to the
 * caller through ActionCenter, with update_step set in extra and updateInfoDate removed.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.UpdateInfoDate;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateManger {

    private Action mAct;

    // 更新信息
    private UpdateInfoDate updateInfoDate;
    /**
     * An upgradeMethod of 1 lets the user cancel and reports failures as success. Any other value
     * is handled as a forced update.
     */
    private final int SELECT_UPDATE = 1;
    private final int MUST_UPDATE = 2;

    public UpdateManger(Action mAct) {
        this.mAct = mAct;
        // 读取更新信息
        updateInfoDate = SafeMap.transformTo(mAct.extra,"updateInfoDate", new UpdateInfoDate(), UpdateInfoDate.class);
    }

    /**
     * Example: with upgradeMethod 1, a download error calls updateStepSuccess(8) and shows no
     * toast. With any other value, it calls updateStepFaile(8) and shows errmsg, which is empty
     * when the user declined in the dialog.
     */
    private void actionError(String errmsg) {
        // 可选更新时按成功返回
        if (updateInfoDate != null && updateInfoDate.getUpgradeMethod() == SELECT_UPDATE) {
            updateStepSuccess(8);
            if(null != hud ){
                hud.dismiss();
            }
        }else {
            updateStepFaile(8);
            if(null != hud ){
                hud.dismiss();
            }
            Toast.makeText(AppSDK.getInstance().actContext,   errmsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The action argument is not read; the download depends only on the state stored by the
     * constructor.
     */
    private void installProcess(Action mAct) {
        // 正常流程
        downloadFile();
    }

    /**
     * 更新失败的时候
     */
    private void updateStepFaile(int errCode) {
        // A fresh ActionMeta replaces the old one, so no earlier error fields reach the caller
        // alongside errCode 400.
        mAct.extra.put("update_step", errCode);
        mAct.extra.remove("updateInfoDate");
        mAct.meta = new Action.ActionMeta();
        mAct.meta.errCode = 400;
        mAct.meta.errMsg = "更新失败";
        ActionCenter.getInstance().responseActionToCaller(mAct);
    }

    /**
     * 更新成功的时候
     */
    private void updateStepSuccess(int errCode) {
        mAct.extra.put("update_step", errCode);
        mAct.extra.remove("updateInfoDate");
        mAct.meta = new Action.ActionMeta();
        mAct.meta.errCode = 0;
        ActionCenter.getInstance().responseActionToCaller(mAct);
    }

    public void downloadFile() {
        Map saveMap = mAct.extra;
        String url = updateInfoDate.getLink();
        // The file name defaults to the current millisecond clock value plus ".apk", unless the
        // caller supplied saveFile. md5 stays null unless one was given in extra.
        String saveFile = SafeMap.transformTo(saveMap, "saveFile", String.valueOf(System.currentTimeMillis() + ".apk"));
        String md5Str = SafeMap.transformTo(saveMap, "md5", (String) null);

        // 删除之前存在的apk目录
        // 缓存目录
        String cachePath = AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath() + "/" + "apkDownload" + "/";
        File cacheFile = new File(cachePath);
        // File.delete removes a directory only when it is empty, so this call does not clear a
        // folder that still holds older APKs.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        // hud is null until showUpdateDialog has run, so calling downloadFile before it throws
        // here.
        hud.show();
        OnDownloadListener onDownloadListener = new OnDownloadListener() {
            @Override
            public void onStart(File file) {

            }

            @Override
            public void onProgress(File file, int progress) {
                // progress is measured against the maximum of 100 set in showUpdateDialog.
                hud.setProgress(progress);
            }

            @Override
            public void onComplete(File file) {
                installApk(file);
            }

            @Override
            public void onError(File file, Exception e) {
                actionError("下载失败");
            }

            @Override
            public void onEnd(File file) {
            }
        };
        // The request is bound to the SDK activity lifecycle. The target is the apkDownload cache
        // folder plus the chosen file name, and md5 is passed through with it.
        EasyHttp.download( AppSDK.getInstance().getActivityLifecycle())
                .method(HttpMethod.GET)
                .file(new File(cachePath+saveFile))
                .url(url)
                .md5(md5Str)
                .listener(onDownloadListener)
                .start();
    }


    /***
     * 提示用户
     */
    public void haveNoPermission() {
        actionError("没有安装权限");
    }

    /**
     * 安装apk
     */
    public void installApk(File file) {
        //隐式去拍起系统安装
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = AppSDK.getInstance().getActContext().getApplication().getPackageName();
                Uri contentUri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), packageName + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            AppSDK.getInstance().getActContext().startActivity(intent);
            // The HUD closes once the installer is launched. This path sends no response through
            // ActionCenter.
            hud.dismiss();
        } catch (IllegalArgumentException iae) {
            actionError("安装异常");
        }
    }


    /**
     * AppSDK 设置未知应用安装权限回调
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the unknown-sources permission screen: RESULT_OK starts the whole
        // download again, and any other result goes through actionError.
        if (Activity.RESULT_OK == resultCode) {
            downloadFile();
        } else {
            haveNoPermission();
        }
    }

    /**
     * Because hud is static, every instance shares one HUD. showUpdateDialog dismisses the
     * previous HUD before replacing it.
     */
    private static KProgressHUD hud;

    public void showUpdateDialog() {
        if(null != hud){
            hud.dismiss();
            hud = null;
        }

        hud = KProgressHUD.create()
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                // 设置样式 SPIN_INDETERMINATE   BAR_DETERMINATE
                .setLabel("更新中…")  // 设置文字
                .setMaxProgress(100);         // 设置最大值
        // The dialog gets a new Action with the same action and tag but its own extra map of
        // dialog options, so mAct.extra is left untouched.
        Action action = new Action(mAct.action, mAct.tag);
        String message = updateInfoDate.getContent();
        String title = updateInfoDate.getTitle();
        if(TextUtils.isEmpty(message)){
            message = "游戏有新版本，请更新？";
        }
        if(TextUtils.isEmpty(title)){
            title = "更新提示";
        }
        boolean cancel = false;
        // The dialog is cancellable only for an optional update (upgradeMethod 1).
        if(updateInfoDate.getUpgradeMethod() == SELECT_UPDATE){
            cancel = true;
        }

        HashMap dialogMap = new HashMap();
        dialogMap.put("message", message);
        dialogMap.put("title", title);
        dialogMap.put("action", true);
        dialogMap.put("actionText", "确认更新");
        dialogMap.put("cancel", cancel);
        action.extra = dialogMap;
        new CustomDialog(AppSDK.getInstance().getActContext(), action, new ActionCallback() {
            @Override
            public void onActionCallback(Action mAct) {
                String strResult = SafeMap.transformTo(mAct.extra, "action", "action");
                // Only the value "action" in the returned extra starts the download. Any other
                // value takes actionError with an empty message.
                if ("action".equals(strResult)) {
                    installProcess(mAct);
                } else {
                    actionError("");
                }
            }
        }).show();
    }
}
