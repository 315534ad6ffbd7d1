/*
 * Carries one key string fixed at construction. The class does not check the key, so it may be
 * null.
 */
package com.velvenia.neets.model.event;

/**
 * 发现页“更多完结”：key 非空时分类页按完结筛选
 */
public class MoreEndVideoEvent {
    private String key;

    public MoreEndVideoEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
