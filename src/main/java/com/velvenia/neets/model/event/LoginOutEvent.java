/*
 * Immutable event holding one flag that reports the logout, set once through the constructor.
 */
package com.velvenia.neets.model.event;

/**
 * 退出登录后发出
 */
public class LoginOutEvent {
    private boolean loginOut;

    public LoginOutEvent(boolean loginOut) {
        this.loginOut = loginOut;
    }

    public boolean isLoginOut() {
        return loginOut;
    }
}
