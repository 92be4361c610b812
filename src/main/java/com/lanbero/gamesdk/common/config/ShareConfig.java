/*
 * Fetches share settings for the current game and keeps them in memory keyed by share type, each
 * type holding a list of candidate entries. After a successful fetch, the image URL under each
 * known key is downloaded to files/share/ in external storage. When a download completes, its
 * entry gains a key ending in "Local" that holds the file path. The caller's listener is notified
 * as soon as the fetch returns, before any download finishes, so these keys can appear later.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享配置：按分享类型(shareTypeNameEn)给出候选分享内容，图片预先下载到本地(*Local)
 */
public class ShareConfig {
    private static final String TAG = "ShareConfig";
    /**
     * Only these keys are downloaded; completion adds shareImageUrlLocal, thumbnailUrlLocal or
     * previewUrlLocal.
     */
    private static final String[] IMAGE_KEYS = {"shareImageUrl", "thumbnailUrl", "previewUrl"};
    /**
     * Replaced as a whole by each successful fetch, not merged; a reply without data keeps the
     * previous map.
     */
    private HashMap<String, ArrayList<Map<String, Object>>> shareDataMap = new HashMap<>();

    public ArrayList<Map<String, Object>> getShareInfo(String shareTypeNameEn) {
        // Returns null for a type the server did not send, or before the first successful fetch.
        return shareDataMap.get(shareTypeNameEn);
    }

    public void requestShareData(final OnHttpListener<HttpData<HashMap<String, ArrayList<Map<String, Object>>>>> listener) {
        // The host is set explicitly because the path is a plain string here, not an object that
        // supplies its own host.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getHostServer().getHost())
                .api("/platform/api/v1/share/config?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID)
                .request(new OnHttpListener<HttpData<HashMap<String, ArrayList<Map<String, Object>>>>>() {
                    @Override
                    public void onSucceed(HttpData<HashMap<String, ArrayList<Map<String, Object>>>> result) {
                        // A reply with no data leaves the map unchanged but still reaches the
                        // listener's onSucceed.
                        if (result != null && result.getData() != null) {
                            shareDataMap = result.getData();
                            for (ArrayList<Map<String, Object>> infoList : shareDataMap.values()) {
                                for (Map<String, Object> info : infoList) {
                                    downloadImages(info);
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onSucceed(result);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "error=" + e.getMessage());
                        if (listener != null) {
                            listener.onFail(e);
                        }
                    }
                });
    }

    private void downloadImages(final Map<String, Object> info) {
        String dir = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/share/";
        for (final String key : IMAGE_KEYS) {
            Object url = info.get(key);
            // Skips keys that are absent or whose value is not a string.
            if (!(url instanceof String)) {
                continue;
            }
            // The file is named by the MD5 of its URL plus .png, so the same URL in several
            // entries or fetches maps to one file.
            Utils.downloadFile((String) url, dir, Utils.stringToMd5((String) url) + ".png", null, new OnDownloadListener() {
                @Override
                public void onStart(File file) {
                }

                @Override
                public void onProgress(File file, int progress) {
                }

                @Override
                public void onComplete(File file) {
                    // Writes into the same map held in shareDataMap, so getShareInfo shows the
                    // path once the download ends.
                    info.put(key + "Local", file.getAbsolutePath());
                }

                @Override
                public void onError(File file, Exception e) {
                    // A failed download adds no Local key, so the entry keeps only its remote URL.
                    Log.d(TAG, "download " + key + " error=" + e.getMessage());
                }

                @Override
                public void onEnd(File file) {
                }
            });
        }
    }
}
