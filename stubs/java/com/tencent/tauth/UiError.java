// Stand-in for com.tencent.tauth.UiError of the QQ open SDK (com.tencent.tauth), which is not served on Maven
// Central: the error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    public UiError(int errorCode, String errorMessage, String errorDetail) {
    }
}
