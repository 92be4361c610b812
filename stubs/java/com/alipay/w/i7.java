package com.alipay.w;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth.UiError): a = error code, b = error message.
 */
public class i7 {
    public int a;
    public String b;

    public i7(int code, String message) {
        a = code;
        b = message;
    }
}
