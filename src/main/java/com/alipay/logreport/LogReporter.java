/*
 * Queues HTLog entries and uploads them in batches on a timer. reportLog and reportLogs fill in
 * defaults, append to pendingLogs under the object lock and call scheduleFlush. scheduleFlush
 * moves state from Idle to Running and posts flushTask to the background thread after
 * checkInterval. flushTask runs sendPendingLogs, which takes the whole queue, builds one JSON body
 * of device, game and account fields plus the logs, and posts it through CombLogRequest. When the
 * request succeeds or fails, resetState returns to Idle and schedules again. An empty queue also
 * reschedules, so once started the reporter keeps waking every checkInterval.
 */
package com.alipay.logreport;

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
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogReporter {
    private final static String TAG = "HTLogReporter";
    /**
     * 日志上报器内部状态
     */
    public enum ReportState {
        /**
         * 空闲状态
         */
        Idle,
        /**
         * 运行中
         */
        Running,
    }
    /**
     * 上报器启动的后台线程
     */
    private final HandlerThread reporterThread;
    /**
     * Bound to reporterThread's looper, so flushTask runs on that background thread and not on the
     * thread that queued the log.
     */
    private final Handler handler;
    /**
     * 用户ID
     **/
    private String accountId = null;
    /**
     * 强制覆盖用户ID
     **/
    private boolean forceAccountId = false;
    /**
     * 上报间隔
     */
    private int checkInterval;
    /**
     * 运行状态
     */
    private volatile ReportState state = ReportState.Idle;
    /**
     * 待发送日志
     */
    private final List<HTLog> pendingLogs = new ArrayList<>();
    /**
     * 定时上报任务
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy of this task before flushing, so the handler holds at
            // most one.
            getHandler(LogReporter.this).removeCallbacks(getFlushTask(LogReporter.this));

            flushPending(LogReporter.this);
        }
    };

    /**
     * 构造函数
     *
     * @param checkInterval 上报间隔
     */
    public LogReporter(int checkInterval) {
        // checkInterval is used as the postDelayed delay, in milliseconds; the thread is started
        // first because getLooper only yields a looper once it runs.
        this.checkInterval = checkInterval;
        this.reporterThread = new HandlerThread("htlog-reporter");
        reporterThread.start();
        handler = new Handler(reporterThread.getLooper());
    }

    /**
     * These static accessors let the anonymous flushTask and the HTTP listener reach private
     * members.
     */
    public static Runnable getFlushTask(LogReporter logReporter) {
        return logReporter.flushTask;
    }

    public static Handler getHandler(LogReporter logReporter) {
        return logReporter.handler;
    }

    public static void flushPending(LogReporter logReporter) {
        logReporter.sendPendingLogs();
    }

    public static void onReportFinished(LogReporter logReporter) {
        logReporter.resetState();
    }

    /**
     * 日志上报结束
     */
    private void resetState() {
        synchronized (this) {
            // Drops any pending flush and sets Idle before scheduling, because scheduleFlush
            // returns early while the state is Running; the lock is reentrant, so the nested
            // synchronized call does not block.
            handler.removeCallbacks(flushTask);

            state = ReportState.Idle;

            // 重新安排下一次发送
            scheduleFlush();
        }
    }

    /**
     * 准备发送待发送日志
     */
    private void scheduleFlush() {
        synchronized (this) {
            // 已有任务运行, 返回即可
            if (state == ReportState.Running) {
                Log.d(TAG,"日志上报状态 运行中");
                return;
            }

            state = ReportState.Running;
            // Example: with checkInterval 5000, the first queued log is sent about 5 s later,
            // together with every log queued in between.
            handler.postDelayed(flushTask, checkInterval);
        }
    }

    /**
     * 设置账户Id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置是否强制覆盖账户Id
     */
    public void setForceAccountId(boolean isForce) {
        this.forceAccountId = isForce;
    }

    /**
     * 上报全部待发送日志
     */
    private void sendPendingLogs() {
        List<HTLog> logs;
        // The queue is copied and cleared under the lock, and the network call happens outside it,
        // so logs reported during an upload form the next batch.
        synchronized (this) {
            // 无日志需要发送
            if (pendingLogs.size() <= 0) {
                // Even with nothing to send the cycle is rescheduled.
                resetState();
                return;
            }
            logs = new ArrayList<>(pendingLogs);
            pendingLogs.clear();
        }
        if (logs.size() <= 0) {
            resetState();
            return;
        }

        //添加上报内容和埋点请求
        Map<String, Object> logParams = new HashMap<>();
        // platformId is empty without sdk_info, and String.valueOf turns a null id into the text
        // null.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (sdkInfo != null)
            logParams.put("platformId", String.valueOf(sdkInfo.getUniqueId()));
        else
            logParams.put("platformId", "");
        logParams.put("distinctId", String.valueOf(Utils.getDeviceID()));
        logParams.put("logSource", "app-sdk");
        logParams.put("clientInfo", Utils.getDeviceInfo());
        // accountId and isForce are sent together, and only after setAccountId has stored a
        // non-null id.
        if (this.accountId != null) {
            logParams.put("accountId", this.accountId);
            logParams.put("isForce", forceAccountId);
        }

        logParams.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        logParams.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        logParams.put("logs", logs);
        logParams.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);

        String json = Utils.mapToJson(logParams);
        Log.d(TAG,"json = " + json);
        //发送请求
        PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CombLogRequest())
                .json(json);
        // Success and failure both end in onReportFinished, so a failed batch is not put back in
        // the queue and the timer restarts either way.
        request.request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap result) {
                //埋点完成后，进入空闲状态
                onReportFinished(LogReporter.this);
            }

            @Override
            public void onFail(Exception e) {
                //埋点失败后，进入空闲状态
                onReportFinished(LogReporter.this);
            }
        }));
    }

    /**
     * 上报日志
     *
     * @param log 日志内容
     */
    public void reportLog(final HTLog log) {
        // Changes the caller's object in place: it adds a random UUID logId, a millisecond
        // timestamp and an extra map, plus device and channel extras for track events only.
        Log.d(TAG,"开始上报日志");
        //没有log id时，生成一个log id
        if (TextUtils.isEmpty(log.logId)) {
            log.logId = UUID.randomUUID().toString();
        }
        //没有设置时间，就以当前的时间代替
        if (log.timestamp <= 0) {
            log.timestamp = System.currentTimeMillis();
        }
        if (log.extra == null) {
            log.extra = new HashMap<>();
        }
        if ("track".equals(log.eventType)) {
            fillLogExtras(log);
        }
        Log.d(TAG,"日志内容填充队列");
        // Adding and scheduling share one lock, so sendPendingLogs and resetState see the add and
        // the state change together.
        synchronized (this) {
            Log.d(TAG,"日志加入队列");
            pendingLogs.add(log);

            //准备发送待发送日志
            scheduleFlush();
        }
    }

    /**
     * Writes fixed keys with values read from the SDK config and the device at call time,
     * replacing any caller entry with the same key.
     */
    private void fillLogExtras(HTLog log) {
        Activity activity = AppSDK.getInstance().getActContext();
        if (log.extra == null) {
            log.extra = new HashMap<>(32);
        }
        //获取渠道号
        log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("sdk_client", "app");
        // The first successful lookup stores versionName in the shared config; if it throws, the
        // version stays empty and is sent as it is.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)) {
            try {
                AppSDK.getInstance().getAppSDKConfig().ClientVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // ignore
            }
        }
        log.extra.put("sdk_client_version", AppSDK.getInstance().getAppSDKConfig().ClientVersion);
        log.extra.put("sdk_trackplatform", "sdk_c");
        // sdk_time is in seconds while log.timestamp is in milliseconds; for example, 12345 ms
        // becomes 12.
        log.extra.put("sdk_time", System.currentTimeMillis() / 1000);
        log.extra.put("device_model", Build.MODEL);
        // A null origin channel sends the literal unknow under both keys.
        if (AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null) {
            log.extra.put("sdk_first_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            log.extra.put("game_origin_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);

        } else {
            log.extra.put("sdk_first_channel", "unknow");
            log.extra.put("game_origin_channel", "unknow");
        }
        log.extra.put("sdk_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
        log.extra.put("#manufacturer", Build.MANUFACTURER);
        log.extra.put("#os", "Android");
        log.extra.put("#lib", "app");
        log.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        log.extra.put("#os_version", Build.VERSION.RELEASE);
        log.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        log.extra.put("#network_type", Utils.getNetWorkType(activity));
        log.extra.put("#carrier", Utils.getProvidersName());
        log.extra.put("#system_language", Utils.getSysLanguage());
    }

    /**
     * 批量上报日志
     *
     * @param logs 待上报日志列表
     */
    public void reportLogs(List<HTLog> logs) {
        // Applies the same defaults as reportLog to each entry, then adds the whole list under one
        // lock, so a flush never takes only part of it; an empty list still starts the timer.
        for (HTLog log : logs) {
            //没有log id时，生成一个log id
            if (TextUtils.isEmpty(log.logId)) {
                log.logId = UUID.randomUUID().toString();
            }
            //没有设置时间，就以当前的时间代替
            if (log.timestamp <= 0) {
                log.timestamp = System.currentTimeMillis();
            }
            if (log.extra == null) {
                log.extra = new HashMap<>();
            }
            if ("track".equals(log.eventType)) {
                fillLogExtras(log);
            }
        }

        synchronized (this) {
            //添加待发送日志
            pendingLogs.addAll(logs);

            // 准备发送待发送日志
            scheduleFlush();
        }
    }
}
