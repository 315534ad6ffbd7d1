/*
 * Holds the three string settings of a Beiye splash ad slot, filled from the thirdPartyAd JSON of
 * an AdMapModel whose adSource is 2.
 */
package com.velvenia.neets.model.adplatform;

/**
 * 倍业开屏广告参数：开屏广告返回的 thirdPartyAd（JSON 文本）解析而来
 */
public class BeiyeAdParam {
    private String adspotId;
    private String mediaId;
    private String mediaKey;

    public String getAdspotId() {
        return adspotId;
    }

    public void setAdspotId(String adspotId) {
        this.adspotId = adspotId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}
