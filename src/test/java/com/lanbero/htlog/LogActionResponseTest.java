/*
 * Checks that log and activation reports reach PlatformServer and the AppLog library. Page
 * messages set the account id and queue page logs, which reach the log server as one batch within
 * a second. Activation is reported once the terms are agreed, with the phone-state permission
 * asked for, granted or already held. WeChat payments appear in AppLog only when they succeed.
 */
package com.lanbero.htlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bytedance.applog.AppLog;
import com.lanbero.gamesdk.common.utils.Utils;
import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogActionResponseTest {

    @Test
    public void pageLogsReachTheLogServerInABatch() throws Exception {
        Page page = Page.start(null);
        page.click("agreeBtn");
        // Sent before the reports; the batch below carries role-7 as its accountId.
        page.send("{\"action\":\"user_account_id\",\"extra\":{\"userAccountId\":\"role-7\",\"isForce\":true}}");
        assertEquals(0, page.last("user_account_id").meta.errCode);
        page.send("{\"action\":\"htlog-report\",\"extra\":{\"logs\":[{\"eventType\":\"track\",\"eventName\":\"level_up\","
                + "\"extra\":{\"level\":3}},{\"eventType\":\"user_set\",\"eventName\":\"vip\",\"unknown\":1}]}}");
        page.send("{\"action\":\"report_log_post\",\"extra\":{\"eventType\":\"track\",\"eventName\":\"open_shop\"}}");
        // The batch count is taken before waiting because batches may already exist; one second
        // later exactly one more batch holds the logs from both htlog-report and report_log_post.
        int batches = Page.server.logBatches.size();
        page.waitSeconds(1);
        assertEquals(batches + 1, Page.server.logBatches.size());
        Map<String, Object> batch = Page.server.logBatches.get(batches);
        assertEquals("role-7", batch.get("accountId"));
        Map<Object, Map<?, ?>> logs = new HashMap<>();
        // Logs are keyed by eventName because their order in the batch is not asserted.
        for (Object log : (List<?>) batch.get("logs")) {
            logs.put(((Map<?, ?>) log).get("eventName"), (Map<?, ?>) log);
        }
        assertTrue(logs.keySet().containsAll(List.of("level_up", "vip", "open_shop")));
        Map<?, ?> levelUp = logs.get("level_up");
        // The level 3 arrives as 3.0 after the JSON round trip, and sdk_client app appears in the
        // log's extra alongside the page's own fields.
        assertEquals(3.0, ((Map<?, ?>) levelUp.get("extra")).get("level"));
        assertEquals("app", ((Map<?, ?>) levelUp.get("extra")).get("sdk_client"));
    }

    @Test
    public void activationAndPurchaseGoThroughAppLogAndTheReportEndpoints() throws Exception {
        Page page = Page.start(null);
        // WeChat is installed first; agreeing and granting the permission makes AppLog record its
        // init event, and the newest promptly log has logType 1000.
        page.install("com.tencent.mm");
        page.click("agreeBtn");
        page.answerPermissions(true);
        assertTrue(AppLog.events.contains("init applog0000 selbeza"));
        assertEquals(1000.0, Page.server.promptlyLogs.get(Page.server.promptlyLogs.size() - 1).get("logType"));

        page.send("{\"action\":\"wx-pay\",\"extra\":{\"app_id\":\"wx1\",\"partnerId\":\"1\",\"prepayId\":\"p\","
                + "\"nonce_str\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"orderId\":\"G9\",\"money\":600}}");
        int events = AppLog.events.size();
        // A successful pay answer for order G9 with money 600 is tracked as a purchase of ¥6, so
        // money counts hundredths; the cancelled pay for G10 below adds no AppLog event.
        page.wechat("pay", "ok");
        assertEquals("purchase G9 wechat ¥6 success", AppLog.events.get(events));
        page.send("{\"action\":\"wx-pay\",\"extra\":{\"app_id\":\"wx1\",\"partnerId\":\"1\",\"prepayId\":\"p\","
                + "\"nonce_str\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"orderId\":\"G10\",\"money\":600}}");
        events = AppLog.events.size();
        page.wechat("pay", "cancel");
        assertEquals(events, AppLog.events.size());
    }

    @Test
    public void appLogStartsOnEveryLaterRunAndAnActivationNotYetReceivedIsSentAgain() throws Exception {
        Page page = Page.start(null);
        // A firstCheck of false in the preferences marks a later run; the agree click then records
        // the AppLog init event and sends one more promptly log.
        page.front.getSharedPreferences(Utils.PREFERENCE_NAME, 0).edit().putBoolean("firstCheck", false).commit();
        int events = AppLog.events.size();
        int activations = Page.server.promptlyLogs.size();
        page.click("agreeBtn");
        assertEquals("init applog0000 selbeza", AppLog.events.get(events));
        assertEquals(activations + 1, Page.server.promptlyLogs.size());
    }

    @Test
    public void activationIsReportedWhenThePhoneStateWasGrantedBefore() throws Exception {
        Page page = Page.start(null);
        // With READ_PHONE_STATE already held, the agree click alone sends one more promptly log,
        // with no permission answer played.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int activations = Page.server.promptlyLogs.size();
        page.click("agreeBtn");
        assertEquals(activations + 1, Page.server.promptlyLogs.size());
    }
}
