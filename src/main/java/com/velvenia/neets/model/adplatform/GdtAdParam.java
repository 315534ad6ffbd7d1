/*
 * Holds the app id and the slot id of a GDT splash ad, both strings, filled from the thirdPartyAd
 * JSON when AdMapModel.adSource is 6.
 */
package com.velvenia.neets.model.adplatform;

/**
 * 广点通开屏广告参数：开屏广告返回的 thirdPartyAd（JSON 文本）解析而来，mediaId 为应用 id
 */
public class GdtAdParam {
    private String mediaId;
    private String slotId;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
