/*
 * Holds the single slot id of a ByteDance splash ad, filled from thirdPartyAd when adSource is 4.
 */
package com.velvenia.neets.model.adplatform;

/**
 * 穿山甲（字节）开屏广告参数：开屏广告返回的 thirdPartyAd（JSON 文本）解析而来
 */
public class CsjAdParam {
    private String slotId;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
