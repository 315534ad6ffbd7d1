/*
 * Holds one message as four strings, stored as set with no checks.
 */
package com.velvenia.neets.model;

/**
 * 我的消息（jmessage/list-messages 的一条）：createTime 为发送时间文本
 */
public class MessageBean {
    private String id;
    private String title;
    /**
     * content is kept whole, with no trimming or length limit here.
     */
    private String content;
    /**
     * createTime stays text; sorting by it compares characters, not times.
     */
    private String createTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
