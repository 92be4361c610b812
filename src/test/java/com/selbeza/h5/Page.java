/*
 * Runs the app under Robolectric and acts for both the game page and the person. start() resets
 * the SDK's statics, starts PlatformServer and opens the launcher activity, whose web view is
 * swapped for Recorder so that each javascript: message to the page is parsed into received. Each
 * action method acts and then calls settle(), which runs the main looper and waits for HTTP calls
 * until things are quiet. report() prints what appeared and keeps the pending QQ and permission
 * requests that the answer methods reply to. command() maps one text line onto these calls.
 */
package com.selbeza.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.htlog.AppLogInitApi;
import com.alipay.login.UserLogin;
import com.bytedance.applog.AppLog;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.selbeza.h5.app.LaunchActivity;
import com.selbeza.h5.jsop.JsOperation;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.PlatformServer;

/**
 * Plays the game page and the person in front of the app under Robolectric: sends the page's messages to the
 * registered bridge, records what the app sends the page (the JSON in each javascript: URL), clicks and types
 * in the front window, and reports each dialog, toast and started activity.
 */
public class Page {
    /**
     * Static so that tests read it as Page.server; start() sets it before any Page is built, and
     * the field initializers below need it.
     */
    public static PlatformServer server;
    /**
     * Every message the app sent the page, in arrival order; last() searches it from the end, and
     * tests may clear it.
     */
    public final List<Action> received = new ArrayList<>();
    /** the activities the app started, WeChat's and QQ's among them */
    public final List<Intent> started = new ArrayList<>();
    /** the pages loaded into the app's view (not the messages sent to the page) */
    public int loads;
    /**
     * Null in the tests, so say() prints nothing; AppStart passes standard output.
     */
    private final PrintStream print;
    /**
     * The activity now in front; open() replaces it when the app starts one of its own activities.
     */
    public Activity front;
    public JsOperation js;
    /**
     * The front activity already reported as finishing, so that each one is reported once.
     */
    private Activity finished;
    /**
     * The newest permission-request intent, kept until answerPermissions replies to it.
     */
    private Intent permissionRequest;
    /**
     * The newest intent sent to QQ's package, kept until qq() answers it.
     */
    private Intent qqRequest;
    /**
     * The last code printed per phone number, so only new or changed codes are printed.
     */
    private final Map<String, String> smsSeen = new HashMap<>();
    /**
     * The newest SMS code, put in place of {sms} in type commands.
     */
    private String lastSms;
    /**
     * Counts taken at construction, so only log batches and AppLog events added after this Page
     * are reported; reading server.logBatches here needs server already set.
     */
    private int logBatchesSeen = server.logBatches.size();
    private int appLogSeen = AppLog.events.size();
    /**
     * The last heartbeat count printed per user uniqueId.
     */
    private final Map<String, Integer> heartbeatsSeen = new HashMap<>();
    /**
     * The extra names Android uses for the permission names on the request intent and for the
     * grant codes in its result.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private String title;
    /**
     * Dialogs and toasts shown before this Page was built are skipped by report().
     */
    private int dialogsSeen = ShadowDialog.getShownDialogs().size();
    private int toastsSeen = ShadowToast.shownToastCount();

    private Page(PrintStream print) {
        this.print = print;
    }

    /** Starts the platform stand-in and the app from its launcher activity. */
    public static Page start(PrintStream print) throws Exception {
        server = PlatformServer.start();
        // a new process: the SDK's singletons do not outlive it (Robolectric keeps statics between tests)
        ReflectionHelpers.setStaticField(AppSDK.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ActionResponse.class, "registryMap")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(ActionCenter.getInstance(), "responseMap")).clear();
        // Clears the init flag, the bridge and the login state as well, so a test does not begin
        // logged in or with a login in progress.
        AppLogInitApi.setInitialized(false);
        SDKBridge.reset();
        UserLogin.isLoggingIn = false;
        UserLogin.loginResultAction = null;
        // Built only after server is set, because its field initializers read server.logBatches.
        Page page = new Page(print);
        page.launch(null);
        return page;
    }

    /** Starts the app from its launcher, with a deep link when url is not null. */
    public void launch(String url) {
        // Each launch sets a connected Wi-Fi network with type name WIFI and a battery capacity of
        // 80, the values the device-state tests read back.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The launcher is named explicitly; a non-null url becomes the intent's data, as a deep
        // link would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        open(url == null ? intent : intent.setData(Uri.parse(url)));
        settle();
    }

    public void launch() {
        launch(null);
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // create() runs before the web view swap, so anything loaded during onCreate goes to
            // the activity's own view, and later loads go to Recorder.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        front = controller.get();
        // Reports front as the top task, so code that asks the ActivityManager for the foreground
        // activity finds it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front.getComponentName();
        shadowOf(front.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        try {
            // Activities without these fields are left as they are; when jsOperation is absent, js
            // keeps the previous activity's operation.
            Field field = front.getClass().getDeclaredField("jsOperation");
            field.setAccessible(true);
            js = (JsOperation) field.get(front);
            // One Recorder is set on both the JsOperation and the activity, so loads through
            // either of them are recorded.
            Recorder recorder = new Recorder(front);
            Field view = JsOperation.class.getDeclaredField("webView");
            view.setAccessible(true);
            view.set(js, recorder);
            view = front.getClass().getDeclaredField("webView");
            view.setAccessible(true);
            view.set(front, recorder);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        // The remaining lifecycle steps run after the swap.
        controller.start().postCreate(null).resume().visible();
    }

    /** Lets the device's clock run on, so that delayed tasks (the heartbeat) come due. */
    public void waitSeconds(int seconds) {
        // idleFor moves the looper's clock and runs the tasks due in that span; settle then waits
        // for any requests those tasks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Installs an app (WeChat com.tencent.mm, QQ com.tencent.mobileqq) in the device's package manager. */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // WeChat's own manifest names its pay entry, which the OpenSDK reads before it starts a payment
        info.applicationInfo.metaData = new android.os.Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        settle();
    }

    /**
     * WeChat answers, as WeChat would, by handing its response to the app's entry activity:
     * auth CODE|cancel|denied, share ok|cancel|denied|fail, pay ok|cancel|fail, mini EXTMSG.
     */
    public void wechat(String kind, String result) {
        BaseResp resp;
        // Auth, share and mini-program responses go to WXEntryActivity; only pay goes to
        // WXPayEntryActivity.
        Class<? extends Activity> entry = com.lanbero.WXEntryActivity.class;
        if (kind.equals("auth")) {
            resp = new SendAuth.Resp();
            ((SendAuth.Resp) resp).code = result;
        } else if (kind.equals("share")) {
            resp = new SendMessageToWX.Resp();
        } else if (kind.equals("pay")) {
            resp = new PayResp();
            entry = com.lanbero.WXPayEntryActivity.class;
        } else {
            resp = new WXLaunchMiniProgram.Resp();
            ((WXLaunchMiniProgram.Resp) resp).extMsg = result;
        }
        // Any result other than cancel, denied or fail counts as success, so an auth result such
        // as code-7 is both the code and ERR_OK.
        resp.errCode = result.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL
                : result.equals("denied") ? BaseResp.ErrCode.ERR_AUTH_DENIED
                : result.equals("fail") ? BaseResp.ErrCode.ERR_SENT_FAILED : BaseResp.ErrCode.ERR_OK;
        ((IWXAPIEventHandler) Robolectric.buildActivity(entry).setup().get()).onResp(resp);
        settle();
    }

    /** QQ answers the request it was started for: ok JSON, error CODE, or cancel. */
    public void qq(String kind, String value) {
        // Answers only an intent that report() recorded; without one, it prints a line and does
        // nothing.
        if (qqRequest == null) {
            say("QQ was not asked for anything");
            return;
        }
        Intent data = null;
        if (kind.equals("ok")) {
            data = new Intent().putExtra("key_response", value);
        } else if (kind.equals("error")) {
            // error needs a numeric value, or Integer.parseInt throws; for example, error -6 gives
            // code -6.
            data = new Intent().putExtra("key_error_code", Integer.parseInt(value)).putExtra("key_error_msg", "QQ error");
        }
        // Any kind other than ok or error sends RESULT_CANCELED with no data.
        shadowOf(front).receiveResult(qqRequest, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Cleared, so a second answer to the same request is refused.
        qqRequest = null;
        settle();
    }

    /** The person agrees to the first-run terms, and grants the phone-state permission the SDK then asks for. */
    public void agree() {
        click("agreeBtn");
        // Only when the click led the app to ask for a permission; otherwise agree is just the
        // click.
        if (permissionRequest != null) {
            answerPermissions(true);
        }
    }

    /** The person answers the pending permission request. */
    public void answerPermissions(boolean grant) {
        // Needs a pending request; with none, permissionRequest is null and this throws
        // NullPointerException.
        String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only a denial needs
        // filling.
        int[] results = new int[names.length];
        if (grant) {
            // Also granted on the shadow application, so later permission checks see the
            // permissions as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        shadowOf(front).receiveResult(permissionRequest, Activity.RESULT_OK, data);
        permissionRequest = null;
        settle();
    }

    /** The page's view: what the app loads into it as javascript: is a message to the page. */
    class Recorder extends WebView {
        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        public void loadUrl(String url) {
            // Only URLs with this prefix are recorded as messages; any other URL is a page load,
            // which is counted and passed on.
            String prefix = "javascript:androidSendMsgToWebview('";
            if (!url.startsWith(prefix)) {
                say("load: " + url);
                loads++;
                super.loadUrl(url);
                return;
            }
            // Drops the prefix and the closing two characters, a quote and a parenthesis, then
            // undoes the escaping: javascript:androidSendMsgToWebview('{"a":1}') gives {"a":1}.
            String json = url.substring(prefix.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
            try {
                received.add(new ObjectMapper().readValue(json, Action.class));
            } catch (Exception e) {
                // A message that does not parse fails with the JSON as its message.
                throw new IllegalStateException(json, e);
            }
            say("page <- " + json);
        }
    }

    /** One line of the start command's input. */
    public void command(String line) throws Exception {
        say("> " + line);
        if (line.startsWith("{")) {
            // JSON lines have {files} replaced by the external files dir.
            send(line.replace("{files}", String.valueOf(front.getExternalFilesDir(null))));
        } else if (line.startsWith("click ")) {
            click(line.substring(6).trim());
        } else if (line.startsWith("type ")) {
            // Splits into at most three parts, so the text may contain spaces. A missing text
            // types an empty string, and {sms} becomes the newest SMS code, or null if none was
            // seen.
            String[] parts = line.split(" ", 3);
            type(parts[1], parts.length > 2 ? parts[2].replace("{sms}", String.valueOf(lastSms)) : "");
        } else if (line.startsWith("launch")) {
            // A bare launch starts without a URL; otherwise the 7 characters of launch and a space
            // are skipped.
            launch(line.length() > 7 ? line.substring(7).trim() : null);
        } else if (line.startsWith("wait ")) {
            waitSeconds(Integer.parseInt(line.substring(5).trim()));
        } else if (line.startsWith("install ")) {
            install(line.substring(8).trim());
        } else if (line.startsWith("wechat ")) {
            String[] parts = line.split(" ", 3);
            // A bare wechat KIND answers ok, and a bare qq KIND passes a null value, which suits
            // cancel.
            wechat(parts[1], parts.length > 2 ? parts[2] : "ok");
        } else if (line.startsWith("qq ")) {
            String[] parts = line.split(" ", 3);
            qq(parts[1], parts.length > 2 ? parts[2] : null);
        } else if (line.equals("grant") || line.equals("deny")) {
            answerPermissions(line.equals("grant"));
        } else if (!line.isBlank()) {
            say("unknown command: " + line);
        }
    }

    public void send(String json) throws Exception {
        // Calls the bridge method that the page's JavaScript would call, then settles so the
        // answers reach received.
        js.webviewSendMsgToAndroid(json);
        settle();
    }

    public void click(String id) {
        // find throws IllegalArgumentException when the front window has no view with that id.
        find(id).performClick();
        settle();
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
        settle();
    }

    /** A view of the front window: the newest showing dialog, else the front activity. */
    public View find(String name) {
        // The name is looked up as an id resource of the app's package.
        int id = front.getResources().getIdentifier(name, "id", front.getPackageName());
        View view = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches shown dialogs from the newest and skips dismissed ones, so a view in the top
        // dialog wins over one with the same id beneath it.
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            if (dialogs.get(i).isShowing()) {
                view = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            }
        }
        if (view == null) {
            view = front.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " in the front window");
        }
        return view;
    }

    /** The last message of that name the app sent the page. */
    public Action last(String name) {
        // Searches from the end, so the newest answer wins; returns null when none has that name.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (name.equals(received.get(i).action)) {
                return received.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until no task, request or download is left, then reports what appeared. */
    public void settle() {
        // Quiet time restarts on any sign of work. The loop returns after more than 250 ms of
        // quiet, checked every 10 ms, or after 15 seconds in all.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // A new front activity opened by report() counts as work, since opening it may post
            // more tasks.
            Activity before = front;
            report();
            // The loop also counts as busy while EasyConfig's HTTP client has running calls, which
            // run off the main looper.
            boolean busy = before != front || !shadowOf(Looper.getMainLooper()).isIdle()
                    || (EasyConfig.getInstance() != null
                    && EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() > 0);
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 250) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    private void report() {
        // Each new batch prints the names of its events, in batch order.
        while (logBatchesSeen < server.logBatches.size()) {
            List<String> names = new ArrayList<>();
            for (Object log : (List<?>) server.logBatches.get(logBatchesSeen++).get("logs")) {
                names.add(String.valueOf(((Map<?, ?>) log).get("eventName")));
            }
            say("log server got " + names);
        }
        while (appLogSeen < AppLog.events.size()) {
            say("applog: " + AppLog.events.get(appLogSeen++));
        }
        for (PlatformServer.User user : server.users.values()) {
            // Map.put returns the count seen before, so a user is printed when the count changed
            // and is above zero.
            if (!Integer.valueOf(user.heartbeats).equals(heartbeatsSeen.put(user.uniqueId, user.heartbeats))
                    && user.heartbeats > 0) {
                say("heartbeat of " + user.uniqueId + " #" + user.heartbeats);
            }
        }
        for (Map.Entry<String, String> sms : server.smsCodes.entrySet()) {
            // The same put-and-compare prints each new or changed code and remembers it for {sms}.
            if (!sms.getValue().equals(smsSeen.put(sms.getKey(), sms.getValue()))) {
                lastSms = sms.getValue();
                say("sms to " + sms.getKey() + ": " + sms.getValue());
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        while (dialogsSeen < dialogs.size()) {
            Dialog dialog = dialogs.get(dialogsSeen++);
            say("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        // Only the newest toast text is printed, even when several toasts came since the last
        // report.
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        // Drains every activity started since the last call, keeping each one in started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
            say("activity: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction())
                    + (next.getStringExtra("url") != null ? " url=" + next.getStringExtra("url") : ""));
            // QQ and permission requests are kept for qq() and answerPermissions(); a newer one
            // replaces an older one that was never answered.
            if (Tencent.QQ_PACKAGE.equals(next.getPackage())) {
                qqRequest = next;
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                say("permissions: " + Arrays.toString(next.getStringArrayExtra(PERMISSION_NAMES)));
            }
            // The app's own activities are opened for real and become front; others, such as
            // WeChat's, are only recorded.
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.selbeza.h5.app.")) {
                open(next);
            }
        }
        // Printed when the front activity's title differs from the one last printed.
        if (front != null && !String.valueOf(front.getTitle()).equals(title)) {
            title = String.valueOf(front.getTitle());
            say("title: " + title);
        }
        if (front != null && front.isFinishing() && finished != front) {
            finished = front;
            say("finished: " + front.getClass().getSimpleName());
        }
    }

    static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        // An invisible view and its whole subtree add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each visible non-empty text is added in brackets, depth first: a dialog with title T and
        // button OK gives "[T] [OK] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    void say(String line) {
        // Prints only when a stream was given to start().
        if (print != null) {
            print.println(line);
        }
    }
}
