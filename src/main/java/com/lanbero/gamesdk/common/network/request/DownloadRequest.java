/*
 * Downloads a URL into a file on a background thread and reports events to an OnDownloadListener
 * through the shared request handler, passing the activity lifecycle. Callers set file and url,
 * and optionally md5 and a listener, with the chained setters, then call start. If an md5 is given
 * and the existing file matches it, the download is skipped. Otherwise the body is streamed into
 * the file and hashed again, and a mismatch becomes an error. Events always run start, any
 * progress, then complete or error, then end.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 下载文件：已存在且 md5 一致时不再下载，下载后校验 md5；回调在主线程
 */
public class DownloadRequest {
    private final ActivityLifecycle lifecycle;
    /**
     * GET unless method is called.
     */
    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    /**
     * Optional expected hex digest, compared ignoring case; null turns off both the skip check and
     * the check after download.
     */
    private String md5;
    private OnDownloadListener listener;

    public DownloadRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The handler is fetched on the calling thread, before the worker starts.
        final DefaultRequestHandler handler = BaseRequest.handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Event codes: 0 start, 1 progress, 2 complete, 3 error; post maps any other value
                // to end.
                post(handler, 0, null);
                try {
                    // The order of the checks matters. With no md5 the file is always downloaded,
                    // and getFileMd5 runs only on a file that exists.
                    if (md5 == null || !file.exists() || !md5.equalsIgnoreCase(getFileMd5(file))) {
                        download(handler);
                        // A download whose digest differs is reported through onError, and the
                        // downloaded file is left in place.
                        if (md5 != null && !md5.equalsIgnoreCase(getFileMd5(file))) {
                            throw new IOException("md5 校验失败");
                        }
                    }
                    post(handler, 2, null);
                } catch (Exception e) {
                    // Any exception from hashing, the network or file writes becomes onError, and
                    // onEnd still follows.
                    post(handler, 3, e);
                }
                post(handler, 4, null);
            }
        }).start();
    }

    private void download(DefaultRequestHandler handler) throws IOException {
        File parent = file.getParentFile();
        // A bare file name has no parent; otherwise any missing directories are created first.
        if (parent != null) {
            parent.mkdirs();
        }
        // OkHttp requires a body for POST, so an empty one is supplied; GET must have none.
        Request request = new Request.Builder().url(url).method(method.name(), method == HttpMethod.POST ? RequestBody.create(new byte[0], null) : null).build();
        try (Response response = BaseRequest.client().newCall(request).execute()) {
            // A status outside 2xx or a missing body throws, so the listener gets onError with the
            // code and message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // contentLength is -1 when the length is unknown, which keeps progress at 0 below.
            long total = response.body().contentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is an integer percent: 4,096 of 10,000 bytes gives 40. Only a
                    // change from the last posted value is posted, so small reads don't flood the
                    // main thread.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(handler, 1, progress);
                    }
                }
            }
        }
    }

    static String getFileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        // %032x pads with leading zeros, so digests that start with zero bytes still give 32
        // lowercase hex characters.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void post(DefaultRequestHandler handler, final int event, final Object value) {
        // With no listener, nothing is posted at all.
        if (listener == null) {
            return;
        }
        // The callback runs through the handler with the lifecycle; the listener interface states
        // that callbacks arrive on the main thread.
        handler.post(lifecycle, new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0:
                        listener.onStart(file);
                        break;
                    case 1:
                        listener.onProgress(file, (Integer) value);
                        break;
                    case 2:
                        listener.onComplete(file);
                        break;
                    case 3:
                        listener.onError(file, (Exception) value);
                        break;
                    default:
                        listener.onEnd(file);
                        break;
                }
            }
        });
    }
}
