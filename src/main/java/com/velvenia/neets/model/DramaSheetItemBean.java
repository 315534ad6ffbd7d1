/*
 * Holds one drama entry as plain strings, with no conversion of the numeric-looking flags.
 */
package com.velvenia.neets.model;

/**
 * 剧单中的一部剧：state "1" 为完结；opState "0" 已订阅、"1" 已看完，其他为未操作
 */
public class DramaSheetItemBean {
    private String id;
    private String title;
    private String imageUrl;
    private String subtype;
    /**
     * currentSeries stays text, so compare it numerically only after parsing.
     */
    private String currentSeries;
    /**
     * An unset state is null, which is not 1, so the entry reads as unfinished.
     */
    private String state;
    /**
     * An unset opState is null, which matches neither 0 nor 1 and so reads as not yet acted on.
     */
    private String opState;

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

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getCurrentSeries() {
        return currentSeries;
    }

    public void setCurrentSeries(String currentSeries) {
        this.currentSeries = currentSeries;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpState() {
        return opState;
    }

    public void setOpState(String opState) {
        this.opState = opState;
    }
}
