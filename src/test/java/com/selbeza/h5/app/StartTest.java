/*
 * Robolectric tests that drive the app through Page: first the consent screen of LaunchActivity,
 * then MainActivity acting on JSON commands from the web page. Each test begins with
 * Page.start(null) and then checks the activity in front, the actions that SDKBridge and Page
 * record, and the icon database shadow. webView reaches MainActivity's private web view by
 * reflection, so the tests can check its visibility and the Android WebView under it.
 */
package com.selbeza.h5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.selbeza.h5.Page;
import com.selbeza.h5.ShadowIconDatabase;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksConsentThenStartsTheSdkAndSecondLaunchSkipsIt() throws Exception {
        Page page = Page.start(null);
        assertTrue(page.front instanceof LaunchActivity);
        page.agree();
        assertTrue(page.front instanceof MainActivity);
        // Agreeing has to start the SDK too, and its recorded init action must carry error code 0.
        assertEquals(0, SDKBridge.initAction.meta.errCode);

        // The unknown field checks that an extra JSON key does not stop game-init from being
        // answered.
        page.send("{\"action\":\"game-init\",\"unknownField\":1}");
        Action init = page.last("game-init");
        assertEquals("game1001", init.extra.get("gameID"));
        assertNotNull(init.extra.get("height"));
        assertEquals(android.view.View.VISIBLE, webView(page).getVisibility());

        page.launch();
        assertTrue(page.front instanceof MainActivity);
    }

    @Test
    public void disagreeingEndsTheApp() throws Exception {
        Page page = Page.start(null);
        page.click("disagreeBtn");
        assertTrue(page.front instanceof LaunchActivity);
        assertTrue(page.front.isFinishing());
    }

    @Test
    public void pageCommandsReachMainActivity() throws Exception {
        Page page = Page.start(null);
        page.agree();
        page.send("{\"action\":\"setTitleText\",\"extra\":{\"title\":\"Level 2\"}}");
        assertEquals("Level 2", page.front.getTitle());

        // The result of getView is cast to the Android WebView so that Robolectric's shadow can
        // count reload calls.
        ShadowWebView inner = shadowOf((android.webkit.WebView) webView(page).getView());
        int reloads = inner.getReloadInvocations();
        // Comparing with the count taken just before keeps any reloads made during startup out of
        // the check.
        page.send("{\"action\":\"refreshWebView\"}");
        assertEquals(reloads + 1, inner.getReloadInvocations());

        page.send("{\"action\":\"clear-cache\"}");
        assertTrue(ShadowIconDatabase.database.removed);

        page.send("{\"action\":\"logout\"}");
        assertEquals(0, page.last("logout").meta.errCode);
        // logout dropped the code book; MainActivity.logout() initialises again and gets a new one
        assertNotNull(AppSDK.getInstance().getCodeConfig().CodeBook);
        assertEquals(0, SDKBridge.initAction.meta.errCode);
    }

    static WebView webView(Page page) throws Exception {
        // getDeclaredField finds only fields declared on MainActivity itself, and setAccessible
        // lets the private field be read.
        Field field = MainActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(page.front);
    }
}
