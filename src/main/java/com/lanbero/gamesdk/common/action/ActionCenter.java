/*
 * Singleton registry mapping action names to responders, delivering actions to them on the main
 * thread. addAction registers a responder. Each dispatch copies the responder list under the lock,
 * then calls the responders outside it, so a responder may register others while a dispatch runs.
 * Results go back to the caller through AppSDK.onActionCallback. Actions can also be serialized to
 * JSON, with extra escaping for use inside a single-quoted script string.
 */
package com.lanbero.gamesdk.common.action;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为中心：登记各模块的响应者，分发请求与Native消息，把结果交回调用方
 */
public final class ActionCenter {
    private static final String TAG = "ActionCenter";
    private static final ActionCenter instance = new ActionCenter();
    /**
     * Insertion order of action names sets the order that getAllCallbacks returns; every access
     * goes through synchronized methods.
     */
    private final Map<String, List<ActionResponse>> responseMap = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActionCenter() {
    }

    public static ActionCenter getInstance() {
        return instance;
    }

    /**
     * 登记一个行为的响应者，同一行为可有多个响应者
     */
    public synchronized void addAction(String action, ActionResponse response) {
        List<ActionResponse> list = responseMap.get(action);
        if (list == null) {
            list = new ArrayList<>();
            responseMap.put(action, list);
        }
        // Registering the same responder twice for one action keeps one entry; the same responder
        // can still be listed under several actions.
        if (!list.contains(response)) {
            list.add(response);
        }
    }

    private synchronized List<ActionResponse> getResponses(String action) {
        List<ActionResponse> list = responseMap.get(action);
        // Returns a copy so callers can iterate without holding the lock; an unknown action gives
        // an empty list.
        return list == null ? new ArrayList<ActionResponse>() : new ArrayList<>(list);
    }

    /**
     * 分发请求给各响应者，在主线程执行(响应者会弹出对话框)
     */
    public void dispatchActionToResponses(final Action action) {
        final List<ActionResponse> list = getResponses(action.action);
        // With no responders, nothing is posted and only a debug line is logged.
        if (list.isEmpty()) {
            Log.d(TAG, "没有响应者: " + action.action);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ActionResponse response : list) {
                    response.onAction(action);
                }
            }
        });
    }

    /**
     * 分发Native消息给各响应者
     */
    public void dispatchActionToNatvieResponses(final Action action) {
        // No empty-list check here, so an action with no responders posts a runnable that does
        // nothing.
        final List<ActionResponse> list = getResponses(action.action);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ActionResponse response : list) {
                    response.onNativeAction(action);
                }
            }
        });
    }

    /**
     * 把结果交回调用方
     */
    public void responseActionToCaller(Action action) {
        AppSDK.getInstance().onActionCallback(action);
    }

    public synchronized List<ActivityCallback> getAllCallbacks() {
        List<ActivityCallback> callbacks = new ArrayList<>();
        for (List<ActionResponse> list : responseMap.values()) {
            for (ActionResponse response : list) {
                // A responder listed under several actions is collected once, in order of its
                // first appearance.
                if (response instanceof ActivityCallback && !callbacks.contains(response)) {
                    callbacks.add((ActivityCallback) response);
                }
            }
        }
        return callbacks;
    }

    public String actionToEgretMessage(Action action) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. Example: a\b becomes a\\b, and it's
        // becomes it\'s.
        return actionToMessage(action).replace("\\", "\\\\").replace("'", "\\'");
    }

    public String actionToMessage(Action action) {
        try {
            // A new mapper is made on every call; any serialization error is logged and turns into
            // null.
            return new ObjectMapper().writeValueAsString(action);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    private void runOnMain(Runnable runnable) {
        // When already on the main thread, the responders run synchronously before dispatch
        // returns; otherwise they are queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
