/*
 * Exercises the payment actions: the pay dialog, which creates an order and pays through the
 * chosen channel, and the direct WeChat and Alipay pays. loggedIn() first checks that paying
 * before login is refused, then logs in as a visitor through the real-name form. Each test reads
 * the newest answer per action name.
 */
package com.lanbero.pay;

import static org.junit.Assert.assertEquals;

import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActionResponseTest {

    /**
     * Throws NullPointerException when the app sent no answer of that name.
     */
    private static int code(Page page, String name) {
        return page.last(name).meta.errCode;
    }

    private static Page loggedIn() throws Exception {
        Page page = Page.start(null);
        page.install("com.tencent.mm");
        page.agree();
        // Before any login the pay dialog is refused with 10048; WeChat is installed so that the
        // wxPayBtn path can start it later.
        page.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"G0\",\"money\":600}}");
        assertEquals(10048, code(page, "show-pay-dialog"));
        page.send("{\"action\":\"user-visitorlogin\"}");
        page.type("inputName", "张三");
        page.type("inputId", "11010519491231002X");
        page.click("submit");
        return page;
    }

    @Test
    public void payDialogCreatesTheOrderAndPaysThroughTheChosenChannel() throws Exception {
        Page page = loggedIn();
        // Without an orderId the dialog is refused with 10082.
        page.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"money\":600}}");
        assertEquals(10082, code(page, "show-pay-dialog"));

        page.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"G1\",\"money\":600}}");
        page.click("wxPayBtn");
        // back from WeChat before it answers, the person taps again: the order already being paid is not paid twice
        page.click("wxPayBtn");
        // A single WeChat answer after the two taps makes the dialog answer 0, while the server's
        // order G1 records platType wxPay with paid still false.
        page.wechat("pay", "ok");
        assertEquals(0, code(page, "show-pay-dialog"));
        assertEquals("wxPay", Page.server.orders.get("G1").get("platType"));
        assertEquals(false, Page.server.orders.get("G1").get("paid"));

        page.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"G2\",\"money\":1200}}");
        // Alipay chosen from the dialog answers 10077 here, and closing the dialog with closeImg
        // answers 10017.
        page.click("aliPayBtn");
        assertEquals(10077, code(page, "show-pay-dialog"));
        page.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"G3\",\"money\":100}}");
        page.click("closeImg");
        assertEquals(10017, code(page, "show-pay-dialog"));
    }

    @Test
    public void directPaysAnswerWithTheirResult() throws Exception {
        Page page = loggedIn();
        page.send("{\"action\":\"sdk-get-pay-currency\"}");
        assertEquals("CNY", page.last("sdk-get-pay-currency").extra.get("currency"));
        page.send("{\"action\":\"wx-pay\",\"extra\":{\"app_id\":\"wx1\",\"partnerId\":\"1\",\"prepayId\":\"p\","
                + "\"nonce_str\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"orderId\":\"G4\",\"money\":100}}");
        // A cancelled WeChat pay answers 10084. ali-pay without orderInfo is refused with 10073,
        // and with orderInfo it answers 10077.
        page.wechat("pay", "cancel");
        assertEquals(10084, code(page, "wx-pay"));
        page.send("{\"action\":\"ali-pay\",\"extra\":{\"orderId\":\"G5\",\"money\":100}}");
        assertEquals(10073, code(page, "ali-pay"));
        page.send("{\"action\":\"ali-pay\",\"extra\":{\"orderInfo\":\"app_id=1&sign=x\",\"orderId\":\"G5\",\"money\":100}}");
        assertEquals(10077, code(page, "ali-pay"));
    }
}
