/*
 * Represents the app user's account: profile fields plus a login flag. Implementing Serializable
 * lets a whole instance be put into an Intent extra or a Bundle.
 */
package com.velvenia.neets.model;

import java.io.Serializable;

/**
 * 用户。登录后以 JSON 存在 SPUtils 的 "user" 下；login 为是否已登录
 */
public class User implements Serializable {
    private String id;
    private String nickName;
    private String sign;
    private String avter;
    private String phone;
    private String wxId;
    /**
     * Defaults to false, so an instance built without setLogin(true) reads as logged out.
     */
    private boolean login;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvter() {
        return avter;
    }

    public void setAvter(String avter) {
        this.avter = avter;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
