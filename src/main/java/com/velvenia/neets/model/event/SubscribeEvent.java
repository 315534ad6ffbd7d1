/*
 * Pairs a video id with that video's new opState, both fixed at construction. The cancelled state
 * is a single space, not an empty string, so compare it exactly.
 */
package com.velvenia.neets.model.event;

/**
 * 订阅状态变化：state 为视频新的 opState（"0" 已订阅，"1" 已看完，" " 已取消）
 */
public class SubscribeEvent {
    private String videoid;
    private String state;

    public SubscribeEvent(String videoid, String state) {
        this.videoid = videoid;
        this.state = state;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getState() {
        return state;
    }
}
