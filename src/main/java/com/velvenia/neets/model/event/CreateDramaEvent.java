/*
 * Immutable event with a single flag saying whether creating the drama list succeeded.
 */
package com.velvenia.neets.model.event;

/**
 * 新建剧单成功后发出
 */
public class CreateDramaEvent {
    private boolean create;

    public CreateDramaEvent(boolean create) {
        this.create = create;
    }

    public boolean isCreate() {
        return create;
    }
}
