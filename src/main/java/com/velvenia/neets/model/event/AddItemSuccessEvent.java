/*
 * Carries one flag, fixed at construction, telling receivers whether adding the video succeeded.
 */
package com.velvenia.neets.model.event;

/**
 * 视频加入剧单成功后发出
 */
public class AddItemSuccessEvent {
    private boolean addSuccess;

    public AddItemSuccessEvent(boolean addSuccess) {
        this.addSuccess = addSuccess;
    }

    public boolean isAddSuccess() {
        return addSuccess;
    }
}
