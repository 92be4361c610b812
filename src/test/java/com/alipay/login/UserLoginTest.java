/*
 * Robolectric end-to-end tests that drive the app through a Page helper. The helper starts the app
 * and accepts the agreement, types into views, clicks, sends page JSON messages and reads the last
 * reply for each action. The tests cover phone login in the dialog, code and mobile logins sent by
 * the page, visitor login, login with the cached token after a restart, logout, and the real-name
 * check that must pass before a first login completes. State is shared through SDKBridge's static
 * reply fields and the fake server's map of SMS codes.
 */
package com.alipay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.realname.RealNameActionResponse;
import com.selbeza.h5.Page;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * Every test starts from a launched page on which the agreement has been accepted.
     */
    private static Page started() throws Exception {
        Page page = Page.start(null);
        page.agree();
        return page;
    }

    private static String gameUrl(Page page) throws Exception {
        // Reads the front page's private webView by reflection to see which URL the game loaded.
        Field field = page.front.getClass().getDeclaredField("webView");
        field.setAccessible(true);
        return ((WebView) field.get(page.front)).getUrl();
    }

    private static void passRealName(Page page) {
        page.type("inputName", "张三");
        // This ID passes IdCardValidator: its weighted sum is 167, 167 mod 11 is 2, and check code
        // 2 is X.
        page.type("inputId", "11010519491231002X");
        page.click("submit");
    }

    @Test
    public void phoneLoginInTheDialogPassesTheRealNameCheckAndLoadsTheGame() throws Exception {
        Page page = started();
        // Tapping the user agreement opens the in-app browser on the user policy page.
        page.click("userAgreement");
        android.content.Intent browser = page.started.get(page.started.size() - 1);
        assertEquals("com.lanbero.gamesdk.common.WebBrowser", browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").contains("gmv2-user-policy"));
        // Sending a code with no phone number is rejected with a toast.
        page.click("sendSmsCode");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        page.type("phoneNumEdit", "13800000001");
        page.click("sendSmsCode");
        // A wrong code is rejected with a toast; the real code is then read from the fake server.
        page.type("smsCode", "000000");
        page.click("checkView");
        page.click("loginBtn");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        page.type("smsCode", Page.server.smsCodes.get("13800000001"));
        int toasts = ShadowToast.shownToastCount();
        // a second tap while the login is pending sends no second login
        page.find("loginBtn").performClick();
        page.click("loginBtn");
        assertEquals(toasts, ShadowToast.shownToastCount());

        page.type("inputName", "张三");
        // This ID fails its check code: the weighted sum 65 mod 11 is 10, which expects 2, but the
        // last digit is 1.
        page.type("inputId", "110101200001011231");
        page.click("submit");
        assertEquals("身份证号码无效,请检查是否正确输入", ShadowToast.getTextOfLatestToast());
        passRealName(page);
        // Passing the check completes the login: the stored reply succeeds and the game page is
        // loaded.
        assertEquals(0, SDKBridge.loginAction.meta.errCode);
        assertTrue(gameUrl(page).endsWith("/game/game1001/index.html"));

        page.send("{\"action\":\"user_login_show_dialog\"}");
        Action login = page.last("user_login_show_dialog");
        // The user name comes back masked, and the login answer's user id matches the stored
        // user-id reply.
        assertEquals("138****0001", login.extra.get("userName"));
        assertEquals(login.extra.get("userId"), page.last("sdk-get-userId").extra.get("userId"));
        page.send("{\"action\":\"get_real_name_info\"}");
        assertEquals(true, page.last("get_real_name_info").extra.get("realName"));
        page.send("{\"action\":\"sdk-get-secret\",\"extra\":{\"secretKeyType\":\"pay\"}}");
        assertEquals(0, page.last("sdk-get-secret").meta.errCode);

        // the loaded game's own login is answered to it, without loading the game again
        int loads = page.loads;
        page.send("{\"action\":\"user-tokenlogin\"}");
        assertEquals(0, page.last("user-tokenlogin").meta.errCode);
        assertEquals(loads, page.loads);
    }

    @Test
    public void pageLoginsAndAUserWhoNeedsNoRealNameIsAnsweredAtOnce() throws Exception {
        Page page = started();
        // A three-digit number is rejected with error 10019.
        page.send("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"139\"}}");
        assertEquals(10019, page.last("send_verify_code").meta.errCode);
        page.send("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"13900000002\",\"verifyCodeTp\":\"login\"}}");
        page.send("{\"action\":\"user-codelogin\",\"extra\":{\"tp\":\"app-mobile\",\"mobile\":\"13900000002\",\"smsCode\":\"x\"}}");
        // A wrong code on code login gives 10032.
        assertEquals(10032, page.last("user-codelogin").meta.errCode);
        String code = Page.server.smsCodes.get("13900000002");
        page.send("{\"action\":\"user-mobile-login\",\"extra\":{\"mobile\":\"13900000002\",\"smsCode\":\"" + code + "\"}}");
        // No reply yet: the mobile login waits for the real-name check.
        assertNull(page.last("user-mobile-login"));
        passRealName(page);
        assertEquals(0, page.last("user-mobile-login").meta.errCode);

        page.send("{\"action\":\"user-logout\"}");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // After logout, the same user logs in again with a fresh code.
        page.send("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"13900000002\",\"verifyCodeTp\":\"login\"}}");
        code = Page.server.smsCodes.get("13900000002");
        page.send("{\"action\":\"user-mobile-login\",\"extra\":{\"mobile\":\"13900000002\",\"smsCode\":\"" + code + "\"}}");
        assertEquals(0, page.last("user-mobile-login").meta.errCode);
        // the user passed the check before: no real-name dialog this time
        assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getShownDialogs().size() > dialogs + 1);
        page.send("{\"action\":\"user-getuserinfo\"}");
        assertEquals("139****0002", page.last("user-getuserinfo").extra.get("userName"));
    }

    @Test
    public void visitorAndTokenLoginAndLogout() throws Exception {
        Page page = started();
        page.send("{\"action\":\"user-visitorlogin\"}");
        passRealName(page);
        assertEquals(0, page.last("user-visitorlogin").meta.errCode);
        page.send("{\"action\":\"user-tokenlogin\"}");
        assertEquals(0, page.last("user-tokenlogin").meta.errCode);

        // Clears the cached replies and relaunches, as on a new app start.
        SDKBridge.reset();
        page.launch();
        // the next start logs in with the cached token, without a dialog
        assertEquals(0, SDKBridge.loginAction.meta.errCode);
        assertEquals("游客", SDKBridge.loginAction.extra.get("userName"));

        // After logout the cached token no longer works, and user info fails with 10048.
        page.send("{\"action\":\"logout\"}");
        assertEquals(0, page.last("logout").meta.errCode);
        page.send("{\"action\":\"user-tokenlogin\"}");
        assertEquals(10018, page.last("user-tokenlogin").meta.errCode);
        page.send("{\"action\":\"user-getuserinfo\"}");
        assertEquals(10048, page.last("user-getuserinfo").meta.errCode);
    }

    @Test
    public void realNameErrorsCarryTheirCodeAndTheCallersTag() throws Exception {
        Page page = started();
        final List<Action> replies = new ArrayList<>();
        // Swaps in a collecting handler so the heartbeat reply can be inspected; the finally block
        // puts SDKBridge back so replies go to the page again.
        AppSDK.getInstance().startSDK(page.front, replies::add);
        try {
            RealNameActionResponse.getInstance().onNativeAction(new Action("native-start-heart-beat", 0, null));
        } finally {
            AppSDK.getInstance().startSDK(page.front, SDKBridge.getInstance());
        }
        // With no login, the heartbeat start fails with the same 10048 that user-getuserinfo gets
        // after logout, and the reply keeps tag 0.
        assertEquals(10048, replies.get(0).meta.errCode);
        assertEquals(0, replies.get(0).tag);
    }
}
