/*
 * No QQ SDK code runs: calls become plain intents, and answers come back only through
 * handleResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ open SDK's Tencent.
 * Login and shares start QQ's activity (package com.tencent.mobileqq) for a result, with the request codes
 * of Constants. QQ answers in the result intent:
 * "key_response" (the JSON QQ returns) or "key_error_code"/"key_error_msg"; no intent is a cancel.
 * Without QQ installed the listener gets an error at once. No session is kept: the app never saves one.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return appId == null ? null : new Tencent(appId, context.getApplicationContext());
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1), data.getStringExtra("key_error_msg")));
        } else {
            try {
                // A missing key_response becomes the text null, which is not a JSON object, so the
                // listener gets error -4.
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("key_response"))));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "json error: " + e.getMessage()));
            }
        }
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Always false here, whereas the real SDK reports whether a stored login token is still valid.
     */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extras.putSerializable(entry.getKey(), (Serializable) entry.getValue());
        }
        return start(activity, "login", extras, Constants.REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQQ", params, Constants.REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQzone", params, Constants.REQUEST_QZONE_SHARE, listener);
    }

    private boolean start(Activity activity, String what, Bundle params, int requestCode, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return false;
        }
        Intent intent = new Intent("com.tencent.mobileqq.action." + what).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
