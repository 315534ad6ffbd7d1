/*
 * Plain holder of five string fields; the accessors neither check nor convert, so any field never
 * set reads as null.
 */
package com.velvenia.neets.model;

/**
 * 发现页 banner。type 为 "1" 时 actionUrl 是 JSON，其 param 字段是再一层含 id 的 JSON；否则 actionUrl 是网页地址
 */
public class Banner {
    private String id;
    private String title;
    private String imageUrl;
    private String type;
    /**
     * How to read actionUrl depends on type, so check type before parsing it as JSON.
     */
    private String actionUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
