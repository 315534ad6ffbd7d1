/*
 * Immutable event whose single flag, set in the constructor, reports the deletion.
 */
package com.velvenia.neets.model.event;

/**
 * 删除剧单后发出
 */
public class DeleteEvent {
    private boolean delete;

    public DeleteEvent(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }
}
