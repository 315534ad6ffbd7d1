/*
 * Stores the startup script settings as a Realm object: the nested sniffing settings, an icon flag
 * and a percent value. Realm persists these private fields through their getters and setters.
 */
package com.velvenia.neets.model.white;

import io.realm.RealmObject;

/**
 * 开屏页初始化脚本（scripts/init 的 data），保存在 Realm 中，只存一条
 */
public class ScriptBean extends RealmObject {
    private SniffingBean sniffing;
    private int appIconFlag;
    /**
     * A boxed Integer, so it can be null when absent, unlike appIconFlag, which defaults to 0.
     */
    private Integer adBreakdownTriggerPercent;

    public SniffingBean getSniffing() {
        return sniffing;
    }

    public void setSniffing(SniffingBean sniffing) {
        this.sniffing = sniffing;
    }

    public int getAppIconFlag() {
        return appIconFlag;
    }

    public void setAppIconFlag(int appIconFlag) {
        this.appIconFlag = appIconFlag;
    }

    public Integer getAdBreakdownTriggerPercent() {
        return adBreakdownTriggerPercent;
    }

    public void setAdBreakdownTriggerPercent(Integer adBreakdownTriggerPercent) {
        this.adBreakdownTriggerPercent = adBreakdownTriggerPercent;
    }
}
