/*
 * A plain data holder for one self-operated ad, filled by JSON binding through its setters; it
 * carries what the splash page needs to show the resource, time its display and open the link on
 * click.
 */
package com.velvenia.neets.module.my.advertisement.result;

import java.util.ArrayList;

/**
 * 自运营广告：adDetailId 广告 id，adResType 资源类型（1 为图片），adResUrlList 资源地址，
 * adDuration 展示秒数（整数文本），adLinkUrl 点击打开的网页地址
 */
public class SelfRunAdModel {
    private int adDetailId;
    private int adResType;
    private ArrayList<String> adResUrlList;
    /**
     * Kept as text, so a reader must parse it, e.g. "5" gives 5 seconds; text that is not an
     * integer makes Integer.parseInt throw.
     */
    private String adDuration;
    private String adLinkUrl;

    public int getAdDetailId() {
        return adDetailId;
    }

    public void setAdDetailId(int adDetailId) {
        this.adDetailId = adDetailId;
    }

    public int getAdResType() {
        return adResType;
    }

    public void setAdResType(int adResType) {
        this.adResType = adResType;
    }

    public ArrayList<String> getAdResUrlList() {
        return adResUrlList;
    }

    public void setAdResUrlList(ArrayList<String> adResUrlList) {
        this.adResUrlList = adResUrlList;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }
}
