/*
 * Checks the WeChat actions: install check, init, login by code from the page and from the login
 * dialog, user-info sync, mini-program jump, and shares. Page.wechat hands a response to the app's
 * entry activity. wechatStarts counts intents addressed to WeChat's package, so a test can tell
 * how often WeChat was started. IMAGE holds a {files} placeholder, which send replaces with the
 * external files dir.
 */
package com.lanbero.wechat;

import static org.junit.Assert.assertEquals;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatActionResponseTest {
    static final String IMAGE = "{files}/download/pic.png";

    /**
     * Counts only intents with an explicit component in WeChat's package; intents carrying just an
     * action are skipped.
     */
    static int wechatStarts(Page page) {
        int count = 0;
        for (android.content.Intent intent : page.started) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same replacement as Page.command, so IMAGE points at the file that download_file saved.
     */
    static void send(Page page, String json) throws Exception {
        page.send(json.replace("{files}", String.valueOf(page.front.getExternalFilesDir(null))));
    }

    @Test
    public void wechatLoginFromThePageAndTheDialog() throws Exception {
        Page page = Page.start(null);
        page.agree();
        // Without WeChat installed, wx-getcode is refused with 10011.
        page.send("{\"action\":\"wx-getcode\"}");
        assertEquals(10011, page.last("wx-getcode").meta.errCode);

        page.install("com.tencent.mm");
        page.send("{\"action\":\"wx-init\",\"extra\":{\"appID\":\"wx0000000000000000\"}}");
        assertEquals(0, page.last("wx-init").meta.errCode);
        page.send("{\"action\":\"wx-isinstalled\"}");
        assertEquals(true, page.last("wx-isinstalled").extra.get("isInstalled"));
        // With WeChat present the code request starts WeChat once. The auth answer code-7 still
        // needs the real-name form before the login answer names the user.
        page.send("{\"action\":\"wx-getcode\"}");
        assertEquals(1, wechatStarts(page));
        page.wechat("auth", "code-7");
        page.type("inputName", "张三");
        page.type("inputId", "11010519491231002X");
        page.click("submit");
        assertEquals("微信用户", page.last("wx-getcode").extra.get("userName"));

        // Sync asks WeChat again, and the returned user name carries the code code-7.
        page.send("{\"action\":\"sdk-sync-wx-userinfo\"}");
        page.wechat("auth", "code-7");
        assertEquals("微信用户code-7", page.last("sdk-sync-wx-userinfo").extra.get("userName"));
        page.send("{\"action\":\"wx-jump-miniprogram\",\"extra\":{\"wechatID\":\"gh_1\",\"path\":\"/p\",\"type\":0}}");
        assertEquals(0, page.last("wx-jump-miniprogram").meta.errCode);

        page.send("{\"action\":\"logout\"}");
        // From the login dialog, item3 leads to WeChat: a cancel ends in a toast, and a second try
        // logs in through SDKBridge.loginAction.
        page.click("checkView");
        page.click("item3");
        page.wechat("auth", "cancel");
        assertEquals("微信回调code", ShadowToast.getTextOfLatestToast());
        page.click("item3");
        page.wechat("auth", "code-7");
        assertEquals("微信用户", com.lanbero.gamesdk.SDKBridge.loginAction.extra.get("userName"));

        // the person comes back from WeChat without an answer: the login dialog tells them
        page.send("{\"action\":\"logout\"}");
        page.click("checkView");
        page.click("item3");
        // Pausing and resuming with no WeChat answer, then 8 seconds on the clock, bring the
        // cancel toast.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.front);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.front);
        page.waitSeconds(8);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesAnswerAfterWechatAndOneAtATime() throws Exception {
        Page page = Page.start(null);
        page.install("com.tencent.mm");
        page.agree();
        // The image is downloaded first with storage granted, so IMAGE names a real file.
        page.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"http://127.0.0.1:18686/files/pic.png\","
                + "\"saveFile\":\"pic.png\"}}");
        page.answerPermissions(true);

        send(page, "{\"action\":\"wx-share-imgpath\",\"extra\":{\"imagePath\":\"" + IMAGE + "\",\"scene\":0}}");
        // A second share sent while the first is waiting is refused with 10097; the WeChat ok then
        // answers 0.
        send(page, "{\"action\":\"wx-share-imgpath\",\"extra\":{\"imagePath\":\"" + IMAGE + "\",\"scene\":0}}");
        assertEquals(10097, page.last("wx-share-imgpath").meta.errCode);
        page.wechat("share", "ok");
        assertEquals(0, page.last("wx-share-imgpath").meta.errCode);

        send(page, "{\"action\":\"wx-share-url-by-path\",\"extra\":{\"url\":\"http://x\",\"title\":\"T\",\"imagePath\":\""
                + IMAGE + "\"}}");
        page.wechat("share", "cancel");
        // A cancelled link share answers 10037.
        assertEquals(10037, page.last("wx-share-url-by-path").meta.errCode);

        int before = wechatStarts(page);
        // The mini-program share with an http thumbnail starts WeChat once, and its answer carries
        // tag 2.
        page.send("{\"action\":\"wx-share-miniprogram\",\"extra\":{\"userName\":\"gh_1\",\"title\":\"M\",\"webpageUrl\":\"http://x\","
                + "\"imagePath\":\"http://127.0.0.1:18686/files/thumb.png\"}}");
        assertEquals(before + 1, wechatStarts(page));
        page.wechat("share", "ok");
        assertEquals(0, page.last("wx-share-miniprogram").meta.errCode);
        assertEquals(2, page.last("wx-share-miniprogram").tag);

        page.send("{\"action\":\"wx-share-img\",\"extra\":{\"scene\":0}}");
        // An image share with no image answers 10035.
        assertEquals(10035, page.last("wx-share-img").meta.errCode);
    }
}
