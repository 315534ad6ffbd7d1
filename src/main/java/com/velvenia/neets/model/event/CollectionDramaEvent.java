package com.velvenia.neets.model.event;

/**
 * 收藏或取消收藏剧单后发出
 */
public class CollectionDramaEvent {
    private boolean collection;

    public CollectionDramaEvent(boolean collection) {
        this.collection = collection;
    }

    public boolean isCollection() {
        return collection;
    }
}
