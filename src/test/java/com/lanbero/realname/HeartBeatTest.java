/*
 * Checks the heartbeat the SDK sends for a logged-in user and the anti-addiction dialogs that
 * follow it. visitor() logs in through the real-name form and returns the server's user record,
 * whose heartbeat count and realName flag the tests read and change. waitSeconds moves the main
 * looper's clock so that the next heartbeat comes due. After logout no heartbeats follow, even
 * when one was still in flight, and each button of the minor's dialog sends its own answer.
 */
package com.lanbero.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanbero.gamesdk.SDKBridge;
import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    /**
     * Looks the user up by the userId in the visitor-login answer; returns null when the server
     * holds no such user.
     */
    private static PlatformServer.User visitor(Page page, String idCard) throws Exception {
        page.agree();
        page.send("{\"action\":\"user-visitorlogin\"}");
        page.type("inputName", "张三");
        page.type("inputId", idCard);
        page.click("submit");
        return Page.server.users.get(page.last("user-visitorlogin").extra.get("userId"));
    }

    @Test
    public void heartbeatRepeatsUntilLogoutAndAsksForTheRealName() throws Exception {
        Page page = Page.start(null);
        PlatformServer.User user = visitor(page, "11010519491231002X");
        // Login sends one heartbeat at once, and 60 seconds bring the next.
        assertEquals(1, user.heartbeats);
        page.waitSeconds(60);
        assertEquals(2, user.heartbeats);

        // With realName false, the next heartbeat brings a dialog. Its okBtn answers
        // game_addiction_quit 10071 and opens the real-name form, recognised by its inputId field.
        user.realName = false;
        page.waitSeconds(60);
        page.click("okBtn");
        assertEquals(10071, page.last("game_addiction_quit").meta.errCode);
        Dialog realName = ShadowDialog.getLatestDialog();
        assertTrue(realName.isShowing());
        assertTrue(realName.findViewById(page.front.getResources().getIdentifier("inputId", "id",
                page.front.getPackageName())) != null);
        realName.dismiss();

        user.realName = true;
        page.send("{\"action\":\"user-tokenlogin\"}");
        int beats = user.heartbeats;
        // After logout, three 60-second periods pass with no new heartbeat.
        page.send("{\"action\":\"user-logout\"}");
        page.waitSeconds(180);
        assertEquals(beats, user.heartbeats);
    }

    /** The page logs out while the heartbeat that came due is still on its way to the server. */
    private static void logoutWhileAHeartbeatIsSent(Page page) throws Exception {
        // idleFor runs the due heartbeat without settle, so its HTTP call may still be running
        // when logout is sent; send's own settle then waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        page.send("{\"action\":\"user-logout\"}");
    }

    @Test
    public void aHeartbeatAnsweredAfterLogoutStartsNoSecondLoopAndItsDialogStillAnswers() throws Exception {
        Page page = Page.start(null);
        PlatformServer.User user = visitor(page, "11010519491231002X");
        logoutWhileAHeartbeatIsSent(page);
        // After a second visitor login, 60 seconds bring exactly one more heartbeat, so the late
        // answer did not add a loop.
        page.send("{\"action\":\"user-visitorlogin\"}");
        int beats = user.heartbeats;
        page.waitSeconds(60);
        assertEquals(beats + 1, user.heartbeats);

        user.realName = false;
        logoutWhileAHeartbeatIsSent(page);
        page.click("okBtn");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(page.front.getResources().getIdentifier("inputId", "id",
                page.front.getPackageName())) != null);
    }

    @Test
    public void doubleTappingTheRealNameDialogBeforeAnyLoginKeepsItOpen() throws Exception {
        Page page = Page.start(null);
        page.agree();
        page.send("{\"action\":\"real_name_show_auth\"}");
        View total = page.find("total");
        // Two taps 100 ms apart on the dialog's total view, each a DOWN and then an UP 10 ms
        // later, at position 5,5.
        for (long time : new long[] {0, 100}) {
            total.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
            total.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMinorIsStoppedAndEachButtonAnswersThePage() throws Exception {
        Page page = Page.start(null);
        // With this ID number the player is stopped. Exit answers quit 10071, switch account
        // answers 10072, and close answers quit 10071.
        visitor(page, "110105201506010016");
        page.click("exitGame");
        assertEquals(10071, page.last("game_addiction_quit").meta.errCode);

        page.send("{\"action\":\"user-tokenlogin\"}");
        page.click("switchAcount");
        assertEquals(10072, page.last("game_addiction_switch_account").meta.errCode);

        page.received.clear();
        page.send("{\"action\":\"user-tokenlogin\"}");
        page.click("closeBtn");
        assertEquals(10071, page.last("game_addiction_quit").meta.errCode);
        // The login answer itself keeps code 0 after the close.
        assertEquals(0, SDKBridge.loginAction.meta.errCode);
    }
}
