/*
 * Checks the QQ actions: the installed check, login, and three kinds of share. Each action is
 * answered only after Page.qq plays QQ's result for the intent the app started. Login is refused
 * with -6 while QQ is absent. After a QQ ok answer the person still fills in the real-name form
 * before the login answer arrives, named as a QQ user.
 */
package com.lanbero.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QqActionResponseTest {

    @Test
    public void qqLoginAndSharesAnswerAfterQq() throws Exception {
        Page page = Page.start(null);
        page.agree();
        page.send("{\"action\":\"qq-isinstalled\"}");
        assertEquals(false, page.last("qq-isinstalled").extra.get("isInstalled"));
        page.send("{\"action\":\"qq_login\"}");
        assertEquals(-6, page.last("qq_login").meta.errCode);

        page.install("com.tencent.mobileqq");
        page.send("{\"action\":\"qq_login\"}");
        // Page.qq answers the intent that report() recorded as sent to QQ's package; a cancel
        // makes the login answer 10023.
        page.qq("cancel", null);
        assertEquals(10023, page.last("qq_login").meta.errCode);
        page.send("{\"action\":\"qq_login\"}");
        page.qq("ok", "{\"openid\":\"qq-1\",\"access_token\":\"t\",\"ret\":0}");
        page.type("inputName", "张三");
        page.type("inputId", "11010519491231002X");
        page.click("submit");
        assertEquals("QQ用户", page.last("qq_login").extra.get("userName"));

        // The image share needs the storage grant before it reaches QQ; a cancelled link share
        // answers 10033 and a mini-program error of -6 answers 10034.
        page.send("{\"action\":\"qq-image-share-by-path\",\"extra\":{\"imagePath\":\"http://x/a.png\",\"title\":\"T\"}}");
        page.answerPermissions(true);
        page.qq("ok", "{\"ret\":0}");
        assertEquals(0, page.last("qq-image-share-by-path").meta.errCode);
        page.send("{\"action\":\"qq-share-url-by-path\",\"extra\":{\"url\":\"http://x\",\"title\":\"T\",\"scene\":1}}");
        page.qq("cancel", null);
        assertEquals(10033, page.last("qq-share-url-by-path").meta.errCode);
        page.send("{\"action\":\"qq-share-miniprogram\",\"extra\":{\"miniAppID\":\"1\",\"title\":\"M\"}}");
        page.qq("error", "-6");
        assertEquals(10034, page.last("qq-share-miniprogram").meta.errCode);

        // with QQ gone, a link share is refused and the next share is not taken for a second one at once
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mobileqq");
        // With QQ removed, a link share answers 10032 right away, and an image share without
        // imagePath answers 10024.
        page.send("{\"action\":\"qq-share-url-by-path\",\"extra\":{\"url\":\"http://x\",\"title\":\"T\"}}");
        assertEquals(10032, page.last("qq-share-url-by-path").meta.errCode);
        page.send("{\"action\":\"qq-image-share-by-path\",\"extra\":{\"title\":\"T\"}}");
        assertEquals(10024, page.last("qq-image-share-by-path").meta.errCode);
    }
}
