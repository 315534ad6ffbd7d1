/*
 * Holds a push payload as three strings, stored as set.
 */
package com.velvenia.neets.model;

/**
 * 推送通知的附加数据：flag 决定打开的页面，param 为 JSON 文本（含 id 或 url），name 为视频名
 */
public class PushMessageBean {
    private String flag;
    /**
     * param needs its own JSON parse to reach the id or url inside.
     */
    private String param;
    private String name;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
