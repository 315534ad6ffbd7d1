/*
 * Holds one poster address in large, null until set.
 */
package com.velvenia.neets.model;

/**
 * 视频海报，Video.photos 中的 JSON 文本解析而来
 */
public class Photo {
    private String large;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
