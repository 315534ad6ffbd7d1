package com.velvenia.neets.Interface;

/**
 * Registered through CallBackUtils.setClickListener; fired by setLoginViewClickListener when the
 * login prompt (views.index.LoginView) is tapped.
 */
public interface LoginViewClickListener {

    void ClickListener();
}
