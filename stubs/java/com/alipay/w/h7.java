package com.alipay.w;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent, under the obfuscated name the code calls).
 * Login and shares start QQ's activity (package com.tencent.mobileqq) for a result, with request codes
 * 11101 (login), 10103 (share to QQ) and 10104 (share to Qzone). QQ answers in the result intent:
 * "key_response" (the JSON QQ returns) or "key_error_code"/"key_error_msg"; no intent is a cancel.
 * Without QQ installed the listener gets an error at once. No session is kept: the app never saves one.
 */
public class h7 {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;
    private final Context context;

    private h7(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /** Tencent.createInstance(appId, context, fileProviderAuthority) */
    public static h7 a(String appId, Context context, String authority) {
        return appId == null ? null : new h7(appId, context.getApplicationContext());
    }

    /** Tencent.handleResultData(data, listener) */
    public static void b(Intent data, g7 listener) {
        if (data == null) {
            listener.a();
        } else if (data.hasExtra("key_error_code")) {
            listener.a(new i7(data.getIntExtra("key_error_code", -1), data.getStringExtra("key_error_msg")));
        } else {
            try {
                listener.a(new JSONObject(String.valueOf(data.getStringExtra("key_response"))));
            } catch (JSONException e) {
                listener.a(new i7(-4, "json error: " + e.getMessage()));
            }
        }
    }

    /** isQQInstalled(context) */
    public boolean a(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** isSessionValid() */
    public boolean g() {
        return false;
    }

    /** login(activity, listener, params) */
    public int a(Activity activity, g7 listener, HashMap<String, Object> params) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extras.putSerializable(entry.getKey(), (Serializable) entry.getValue());
        }
        return start(activity, "login", extras, 11101, listener) ? 0 : -1;
    }

    /** shareToQQ(activity, params, listener) */
    public void c(Activity activity, Bundle params, g7 listener) {
        start(activity, "shareToQQ", params, 10103, listener);
    }

    /** shareToQzone(activity, params, listener) */
    public void d(Activity activity, Bundle params, g7 listener) {
        start(activity, "shareToQzone", params, 10104, listener);
    }

    private boolean start(Activity activity, String what, Bundle params, int requestCode, g7 listener) {
        if (!a(activity)) {
            listener.a(new i7(-6, "QQ is not installed"));
            return false;
        }
        Intent intent = new Intent("com.tencent.mobileqq.action." + what).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
