/*
 * Queues analytics log entries and sends them in batches to the htlog combined-log endpoint from a
 * dedicated HandlerThread. report and reportBatch fill in missing IDs and timestamps, and for
 * track events device and channel details too. They then add the entries to pendingLogs and ask
 * scheduleFlush for a delayed run. The Idle/Running state and the queue are guarded by the
 * instance lock; Running means a flush is posted or a batch is in flight, so extra reports never
 * stack more runs. After each send or empty check, setIdle schedules the next check, so once
 * started the cycle repeats every checkInterval.
 */
package com.alipay.htlog;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogReporter {

    private static final String TAG = "HTLogReporter";

    /**
     * Sent with each batch only when non-null; it is read once per batch, so a change affects the
     * next send.
     */
    private String accountId = null;
    private boolean forceAccountId = false;
    private final HandlerThread workThread;
    private final Handler handler;
    /**
     * volatile so reads outside the lock see the latest value; all writes happen inside
     * synchronized blocks.
     */
    private volatile ReportState state = ReportState.Idle;
    /**
     * Guarded by this; sendLogs moves its contents into a copy so new reports can queue while a
     * batch is being posted.
     */
    private final List<HTLog> pendingLogs = new ArrayList<>();

    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any further queued copies of this runnable before sending.
            handler.removeCallbacks(flushRunnable);
            sendLogs();
        }
    };

    /**
     * Delay in milliseconds, as passed to Handler.postDelayed, between scheduling and the flush.
     */
    private int checkInterval;

    public LogReporter(int checkInterval) {
        this.checkInterval = checkInterval;
        // The looper thread is started here and never quit in this class, so each LogReporter
        // keeps its own background thread.
        workThread = new HandlerThread("htlog-reporter");
        workThread.start();
        handler = new Handler(workThread.getLooper());
    }

    public enum ReportState {
        Idle,     // 空闲
        Running,  // 运行中
    }

    /**
     * Ends a cycle: it clears queued flushes and marks Idle, then at once schedules the next
     * check, which flips the state back to Running.
     */
    private void setIdle() {
        synchronized (this) {
            handler.removeCallbacks(flushRunnable);
            state = ReportState.Idle;
            scheduleFlush();
        }
    }

    private void scheduleFlush() {
        synchronized (this) {
            // While a flush is posted or a send is in progress, new logs just wait in pendingLogs
            // for that run or the next.
            if (state == ReportState.Running) {
                Log.d(TAG, "日志上报状态 运行中");
                return;
            }
            state = ReportState.Running;
            handler.postDelayed(flushRunnable, checkInterval);
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setForceAccountId(boolean force) {
        this.forceAccountId = force;
    }

    private void sendLogs() {
        List<HTLog> logsToSend;
        synchronized (this) {
            // An empty queue still goes through setIdle, which posts another check checkInterval
            // later.
            if (pendingLogs.size() <= 0) {
                setIdle();
                return;
            }else{
                // Copying and then clearing under the lock hands this batch off; logs reported
                // afterwards go into the next batch.
                logsToSend = new ArrayList<>(pendingLogs);
                pendingLogs.clear();
            }
        }
        if (logsToSend.size() <= 0) {
            setIdle();
            return;
        }

        Map<String, Object> params = new HashMap<>();

        CombSdkInfo sdk_info = Utils.getObjectByKey("sdk_info",
                CombSdkInfo.class);
        if(sdk_info != null){
            // platformId is the stored uniqueId as text; a saved sdk_info without an id yields the
            // text "null", and no saved sdk_info yields an empty string.
            params.put("platformId", String.valueOf(sdk_info.getUniqueId()));
        }else{
            params.put("platformId", "");
        }
        params.put("distinctId", String.valueOf(Utils.getDeviceID()));
        params.put("logSource", "app-sdk");
        params.put("clientInfo", Utils.getDeviceInfo());
        String accountId = this.accountId;
        if (accountId != null) {
            params.put("accountId", accountId);
            // isForce goes with accountId only; without an account ID neither key is sent.
            params.put("isForce", this.forceAccountId);
        }
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        params.put("logs", logsToSend);
        params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);

        // The whole body, including the copied log list, is serialised to JSON text before
        // posting.
        String json = Utils.mapToJson(params);
        Log.d(TAG, "json = " + json);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new HTLogCombApi())
                .json(json)
                .request(new HttpCallback<>(new OnHttpListener<LinkedTreeMap>() {
                    @Override
                    public void onSucceed(LinkedTreeMap result) {
                        // Success and failure both end the cycle the same way; the batch was
                        // already taken off the queue, so it is not queued again.
                        setIdle();
                    }

                    @Override
                    public void onFail(Exception e) {
                        setIdle();
                    }
                }));
    }

    /**
     * Can be called from any thread: defaults are filled in on the caller's thread, and only the
     * queue add and the scheduling run under the lock.
     */
    public void report(HTLog log) {
        Log.d(TAG, "开始上报日志");
        if (TextUtils.isEmpty(log.logId)) {
            log.logId = UUID.randomUUID().toString();
        }
        // A timestamp of zero or below is replaced with the current time in milliseconds.
        if (log.timestamp <= 0) {
            log.timestamp = System.currentTimeMillis();
        }
        if (log.extra == null) {
            log.extra = new HashMap<>();
        }
        // Only track events get the extra device and channel fields.
        if("track".equals(log.eventType)){
            fillExtra(log);
        }
        Log.d(TAG, "日志内容填充队列");
        synchronized (this) {
            Log.d(TAG, "日志加入队列");
            pendingLogs.add(log);
            scheduleFlush();
        }
    }

    /**
     * Adds device, OS, network and SDK fields to log.extra, overwriting any keys of the same name
     * already present.
     */
    private void fillExtra(HTLog log){
        //内容填充
        Activity context = AppSDK.getInstance().getActContext();
        if(log.extra == null){
            log.extra = new HashMap<>(32);
        }

        log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("sdk_client", "app");
        // An empty client version is looked up from PackageManager and stored in the shared
        // config. If the lookup throws, it stays empty and is tried again on the next track event.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)){
            try {
                AppSDK.getInstance().getAppSDKConfig().ClientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignored) { }
        }
        log.extra.put("sdk_client_version", AppSDK.getInstance().getAppSDKConfig().ClientVersion);
        log.extra.put("sdk_trackplatform", "sdk_c");
        // sdk_time is in seconds, unlike log.timestamp, which is in milliseconds.
        log.extra.put("sdk_time", System.currentTimeMillis()/1000);
        log.extra.put("device_model", android.os.Build.MODEL);
        // A missing origin channel is sent as the literal "unknow" under both keys.
        log.extra.put("sdk_first_channel",
                AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null ? AppSDK.getInstance().getAppSDKConfig().GameOriginChannel : "unknow");
        log.extra.put("game_origin_channel",
                AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null ? AppSDK.getInstance().getAppSDKConfig().GameOriginChannel : "unknow");
        log.extra.put("sdk_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
        log.extra.put("#manufacturer", android.os.Build.MANUFACTURER);
        log.extra.put("#os", "Android");
        log.extra.put("#lib", "app");
        log.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        log.extra.put("#os_version", android.os.Build.VERSION.RELEASE);
        log.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        log.extra.put("#network_type", Utils.getNetWorkType(context));
        log.extra.put("#carrier", Utils.getProvidersName());
        log.extra.put("#system_language",  Utils.getSysLanguage());
    }

    /**
     * Applies the same defaults as report to each entry, then adds all of them with one scheduling
     * request; an empty list still triggers scheduleFlush.
     */
    public void reportBatch(List<HTLog> logs) {
        for (HTLog log : logs) {
            if (TextUtils.isEmpty(log.logId)) {
                log.logId = UUID.randomUUID().toString();
            }
            if (log.timestamp <= 0) {
                log.timestamp = System.currentTimeMillis();
            }
            if (log.extra == null) {
                log.extra = new HashMap<>();
            }
            if("track".equals(log.eventType)){
                fillExtra(log);
            }
        }
        synchronized (this) {
            pendingLogs.addAll(logs);
            scheduleFlush();
        }
    }
}
