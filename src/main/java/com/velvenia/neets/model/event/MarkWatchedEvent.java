/*
 * Carries one fixed flag: true when a whole video was marked watched, false when the mark was
 * removed.
 */
package com.velvenia.neets.model.event;

/**
 * 标记或取消整部已看后发出
 */
public class MarkWatchedEvent {
    private boolean whatched;

    public MarkWatchedEvent(boolean whatched) {
        this.whatched = whatched;
    }

    public boolean isWhatched() {
        return whatched;
    }
}
