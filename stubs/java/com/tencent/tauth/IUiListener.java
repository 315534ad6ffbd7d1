// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (com.tencent.tauth), which is not served on Maven
// Central: the result callbacks of a QQ / Qzone share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
