/*
 * Immutable event whose single flag, fixed in the constructor, tells receivers whether the login
 * succeeded.
 */
package com.velvenia.neets.model.event;

/**
 * 登录成功后发出
 */
public class LoginSuccessEvent {
    private boolean loginSuccess;

    public LoginSuccessEvent(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
