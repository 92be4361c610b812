package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener: QQ's answer to a login or share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
