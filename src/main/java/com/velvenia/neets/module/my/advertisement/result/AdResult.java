/*
 * A plain bean that AdPresenter fills from the data of the ad-info response through fastjson,
 * which matches JSON keys to these setters, and then hands to the view.
 */
package com.velvenia.neets.module.my.advertisement.result;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开屏广告信息（advertisements/ad-info 的 data）。showLocalAd 为 true 时展示本地配置的穿山甲广告；
 * 否则 adTypeList 列出有广告的位置类型，adMap 以位置类型（开屏为 "1"）为键给出该位置的广告
 */
public class AdResult {
    private boolean showLocalAd;
    private ArrayList<Integer> adTypeList;
    /**
     * Keys are strings while adTypeList holds integers, so a type taken from the list must be
     * turned into text before lookup, e.g. 1 becomes "1".
     */
    private HashMap<String, AdMapModel> adMap;

    public boolean isShowLocalAd() {
        return showLocalAd;
    }

    public void setShowLocalAd(boolean showLocalAd) {
        this.showLocalAd = showLocalAd;
    }

    public ArrayList<Integer> getAdTypeList() {
        return adTypeList;
    }

    public void setAdTypeList(ArrayList<Integer> adTypeList) {
        this.adTypeList = adTypeList;
    }

    public HashMap<String, AdMapModel> getAdMap() {
        return adMap;
    }

    public void setAdMap(HashMap<String, AdMapModel> adMap) {
        this.adMap = adMap;
    }
}
