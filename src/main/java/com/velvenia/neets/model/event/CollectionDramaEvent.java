/*
 * Keeps no fields, so receivers learn only that the event occurred.
 */
package com.velvenia.neets.model.event;

/**
 * 收藏或取消收藏剧单后发出
 */
public class CollectionDramaEvent {

    public CollectionDramaEvent(boolean collection) {
    }
}
