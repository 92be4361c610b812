/*
 * Drives the SDK's general page actions through Page and checks each answer the app sends back.
 * The actions covered are init failure, switch, notice and secret queries, downloads, device ids,
 * permissions, image copies, loading and alert dialogs, device state, deep-link parameters and
 * process exit. Each test starts a fresh app with started() and sends JSON messages. Where the app
 * waits, the test plays the person's or the system's part, such as a permission answer or a button
 * click. It then reads the newest answer of an action name with Page.last.
 */
package com.lanbero.gamesdk.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.util.Base64;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.action.Action;
import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SDKActionResponseTest {

    /**
     * Starts the app and accepts the first-run terms; agree also answers a permission request that
     * appears after the click, so later steps begin with none pending.
     */
    private static Page started() throws Exception {
        Page page = Page.start(null);
        page.agree();
        return page;
    }

    /**
     * The error code in an answer's meta; throws NullPointerException when Page.last found no
     * answer of that name.
     */
    private static int code(Action action) {
        return action.meta.errCode;
    }

    @Test
    public void initThatCannotReachTheServerIsReported() throws Exception {
        Page page = started();
        // Stopping the server makes the SDK's init request fail; the assertion reads
        // SDKBridge.initAction, not a logout answer, and the failure also shows a toast.
        PlatformServer.stop();
        try {
            page.send("{\"action\":\"logout\"}");
            assertEquals(10101, SDKBridge.initAction.meta.errCode);
            assertEquals("获取密码本失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so Page.server is not left pointing at a stopped server even
            // when an assertion fails.
            Page.server = PlatformServer.start();
        }
    }

    @Test
    public void queriesAreAnsweredFromTheServer() throws Exception {
        Page page = started();
        // With switch 2 turned off on the server, the answer for types [1,2] comes back as [1,0]:
        // one entry per requested type, in request order, 1 for on and 0 for off.
        Page.server.offSwitches.add(2);
        page.send("{\"action\":\"get-check-switchs\",\"extra\":{\"types\":[1,2]}}");
        assertEquals(List.of(1, 0), page.last("get-check-switchs").extra.get("data"));
        Page.server.offSwitches.clear();

        page.send("{\"action\":\"get-notice-info\",\"extra\":{\"p1\":\"v2\"}}");
        // The first entry of the notice list carries its content Base64-encoded in UTF-8; decoding
        // it shows the server put the p1 value v2 into the text.
        Map<?, ?> notice = (Map<?, ?>) ((List<?>) page.last("get-notice-info").extra.get("list")).get(0);
        String content = new String(Base64.decode((String) notice.get("content"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals("游戏 game1001 的公告：v2", content);

        // A secret key request of type pay is answered with the non-zero code 10134.
        page.send("{\"action\":\"sdk-get-secret\",\"extra\":{\"secretKeyType\":\"pay\"}}");
        assertEquals(10134, code(page.last("sdk-get-secret")));
    }

    @Test
    public void downloadAsksForStorageThenReportsEachStep() throws Exception {
        Page page = started();
        // The first download names a saveFile and the md5 of the server's a.bin, and it waits for
        // the storage permission; the second download, sent meanwhile, is answered 10046 at once.
        page.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"http://127.0.0.1:18686/files/a.bin\","
                + "\"saveFile\":\"a.bin\",\"md5\":\"" + PlatformServer.md5(PlatformServer.fileContent("a.bin")) + "\"}}");
        page.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"http://127.0.0.1:18686/files/b.bin\"}}");
        assertEquals(10046, code(page.last("download_file")));
        // Granting lets the pending download of a.bin run: its last download_file answer reports
        // onComplete, a download_end message follows, and the file under download/ in the external
        // files dir has 20000 bytes.
        page.answerPermissions(true);
        assertEquals("onComplete", page.last("download_file").extra.get("status"));
        assertNotNull(page.last("download_end"));
        File saved = new File(page.front.getExternalFilesDir(null), "download/a.bin");
        assertEquals(20000, saved.length());

        // Cleared so the last() calls below see only answers to the following sends.
        page.received.clear();
        // A wrong md5, and a request with no downloadUrl, are both answered 10095; no permission
        // answer is played because storage was granted above.
        page.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"http://127.0.0.1:18686/files/c.bin\","
                + "\"saveFile\":\"c.bin\",\"md5\":\"0123\"}}");
        assertEquals(10095, code(page.last("download_file")));
        page.send("{\"action\":\"download_file\",\"extra\":{\"saveFile\":\"d.bin\"}}");
        assertEquals(10095, code(page.last("download_file")));
    }

    @Test
    public void deviceIdsAndPermissions() throws Exception {
        Page page = started();
        // The id stored by set_deviceid is what get_deviceid returns; the old-SDK udid request
        // answers 10003.
        page.send("{\"action\":\"set_deviceid\",\"extra\":{\"deviceID\":\"dev-42\"}}");
        assertEquals(0, code(page.last("set_deviceid")));
        page.send("{\"action\":\"get_deviceid\"}");
        assertEquals("dev-42", page.last("get_deviceid").extra.get("deviceID"));
        page.send("{\"action\":\"get_old_sdk_udid\"}");
        assertEquals(10003, code(page.last("get_old_sdk_udid")));

        // Each permission request waits for the person's answer: grant gives 0 and deny gives
        // 10099. An extra with no permissions list gets 10098 without any request to answer.
        page.send("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.CAMERA\"]}}");
        page.answerPermissions(true);
        assertEquals(0, code(page.last("request_permissions")));
        page.send("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.RECORD_AUDIO\"]}}");
        page.answerPermissions(false);
        assertEquals(10099, code(page.last("request_permissions")));
        page.send("{\"action\":\"request_permissions\",\"extra\":{}}");
        assertEquals(10098, code(page.last("request_permissions")));
    }

    @Test
    public void imagesAreCopiedAndSaved() throws Exception {
        Page page = started();
        // A 3-byte file in internal storage is the source; after the storage grant, the answer
        // carries the path of a copy, and its size of 3 shows the whole file was copied.
        File image = new File(page.front.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        page.send("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"" + image + "\"}}");
        page.answerPermissions(true);
        String copy = (String) page.last("cp_share_img_sdcard").extra.get("filePath");
        assertEquals(3, Files.size(new File(copy).toPath()));
        // An http URL is not a local file and is answered 10003, as is save-image with a path that
        // does not exist.
        page.send("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"http://x/y.png\"}}");
        assertEquals(10003, code(page.last("cp_share_img_sdcard")));

        page.send("{\"action\":\"save-image\",\"extra\":{\"imagePath\":\"" + image + "\"}}");
        assertEquals(0, code(page.last("save-image")));
        page.send("{\"action\":\"save-image\",\"extra\":{\"imagePath\":\"/no/such.png\"}}");
        assertEquals(10003, code(page.last("save-image")));
    }

    @Test
    public void loadingAndAlertDialogs() throws Exception {
        Page page = started();
        // The test holds the Dialog object that show_loading put up, so it checks that
        // hide_loading took down that same dialog.
        page.send("{\"action\":\"show_loading\",\"extra\":{\"title\":\"加载中\"}}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.send("{\"action\":\"hide_loading\"}");
        assertFalse(loading.isShowing());

        // With cancel true the alert has a disagree button, which answers action cancel; without
        // it, the agree button that Page.agree clicks answers action.
        page.send("{\"action\":\"sdk-alert\",\"extra\":{\"title\":\"T\",\"message\":\"M\",\"cancel\":true}}");
        page.click("disagreeBtn");
        assertEquals("cancel", page.last("sdk-alert").extra.get("action"));
        page.send("{\"action\":\"sdk-alert\",\"extra\":{\"message\":\"M\"}}");
        page.agree();
        assertEquals("action", page.last("sdk-alert").extra.get("action"));
    }

    @Test
    public void deviceStateAndUrlParams() throws Exception {
        Page page = started();
        // Setting 0.3 goes to the window's screenBrightness, while reading comes from the system
        // setting: 51 out of 255 gives 0.2.
        page.send("{\"action\":\"sdk-set-brightness\",\"extra\":{\"brightness\":0.3}}");
        assertEquals(0.3f, page.front.getWindow().getAttributes().screenBrightness, 0.001f);
        Settings.System.putInt(page.front.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        page.send("{\"action\":\"sdk-get-brightness\"}");
        assertEquals(0.2, ((Number) page.last("sdk-get-brightness").extra.get("brightness")).doubleValue(), 0.001);
        // Network type and battery come from what Page.launch set on the shadows: a connected
        // Wi-Fi network of type name WIFI and a capacity of 80.
        page.send("{\"action\":\"sdk-get-network\"}");
        assertEquals("WiFi", page.last("sdk-get-network").extra.get("networkType"));
        page.send("{\"action\":\"sdk-get-battery\"}");
        assertEquals(80, page.last("sdk-get-battery").extra.get("battery"));

        // Launching with a deep link passes its query parameters to the page as send-url-param, so
        // room=12 arrives as the string 12.
        page.launch("selbezah5://open?room=12");
        assertEquals("12", page.last("send-url-param").extra.get("room"));
    }

    @Test
    public void exitApplicationEndsTheProcess() throws Exception {
        Page page = started();
        // A SecurityManager stands in the way of System.exit: it records the status and throws
        // instead of ending the test JVM. checkPermission is overridden to allow everything else.
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            // The SecurityException thrown from checkExit escapes from send; the previous manager
            // is put back in finally.
            page.send("{\"action\":\"sdk-exitApplication\"}");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // The recorded exit status is 0, and no answer reached the page before the exit call.
        assertEquals(0, status[0]);
        assertNull(page.last("sdk-exitApplication"));
    }
}
