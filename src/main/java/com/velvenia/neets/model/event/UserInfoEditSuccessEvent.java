/*
 * Immutable event with one flag, set in the constructor, reporting whether saving the profile
 * changes succeeded.
 */
package com.velvenia.neets.model.event;

/**
 * 修改用户资料（昵称、签名、头像）成功后发出
 */
public class UserInfoEditSuccessEvent {
    private boolean success;

    public UserInfoEditSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
