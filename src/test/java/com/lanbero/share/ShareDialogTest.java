/*
 * Checks the share dialog. It is refused with 10104 before WeChat and QQ are installed; once they
 * are, it shares to the chosen target and answers with where the share went. A link share passes
 * shareLinkUrl into the WeChat intent. A closed dialog answers 10017, and an unknown share type
 * answers 10103.
 */
package com.lanbero.share;

import static org.junit.Assert.assertEquals;

import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareDialogSharesWhereChosenAndAnswersWhere() throws Exception {
        Page page = Page.start(null);
        page.agree();
        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\"}}");
        assertEquals(10104, page.last("user-share-by-view").meta.errCode);

        page.install("com.tencent.mm");
        page.install("com.tencent.mobileqq");
        page.send("{\"action\":\"logout\"}");
        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\",\"from\":\"menu\"}}");
        page.click("weChat");
        page.wechat("share", "ok");
        assertEquals("WechatImage", page.last("user-share-by-view").extra.get("shareTo"));

        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"link\",\"shareLinkUrl\":\"http://x/mine\"}}");
        page.click("weChat");
        // The newest started activity is WeChat's, and its webpage URL extra carries the link
        // given in the message.
        assertEquals("http://x/mine", page.started.get(page.started.size() - 1).getStringExtra("_wxwebpageobject_webpageUrl"));
        page.wechat("share", "ok");
        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"link\"}}");
        page.click("QQ");
        page.answerPermissions(true);
        page.qq("ok", "{\"ret\":0}");
        // Sharing to QQ needs the storage grant before QQ is started, and QQ's ok answer reports
        // QQImageAndText.
        assertEquals("QQImageAndText", page.last("user-share-by-view").extra.get("shareTo"));

        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"mini\"}}");
        page.click("closeImg");
        assertEquals(10017, page.last("user-share-by-view").meta.errCode);
        page.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"unknown\"}}");
        // 10103 is the second-last message, because one more message follows it.
        assertEquals(10103, page.received.get(page.received.size() - 2).meta.errCode);
    }
}
