/*
 * Receives a DownloadRequest's events in order: onStart, onProgress as the percent changes, then
 * onComplete or onError, and onEnd last.
 */
package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * 下载回调，在主线程调用；progress 为 0-100
 */
public interface OnDownloadListener {
    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
