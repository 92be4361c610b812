package com.alipay.w;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener, under the obfuscated name the code calls):
 * a(Object) onComplete, a(i7) onError, a() onCancel, a(int) onWarning.
 */
public interface g7 {
    void a(Object response);

    void a(i7 error);

    void a();

    void a(int code);
}
