/*
 * Realm object held inside ScriptBean. Both fields are primitives, so an unset review status reads
 * as 0, the in-review value, and sniffing reads as off.
 */
package com.velvenia.neets.model.white;

import io.realm.RealmObject;

/**
 * 脚本中的审核与嗅探设置：reviewStatus 0 为审核中，1 为已过审；sniffingFlag 是否开启嗅探
 */
public class SniffingBean extends RealmObject {
    private int reviewStatus;
    private boolean sniffingFlag;

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public boolean isSniffingFlag() {
        return sniffingFlag;
    }

    public void setSniffingFlag(boolean sniffingFlag) {
        this.sniffingFlag = sniffingFlag;
    }
}
