/*
 * Describes the ad for one slot and the source that serves it, either as a nested self-run ad or
 * as a platform JSON string. adSource is a boxed Integer and may be null, so comparing it with ==
 * against an int literal unboxes it and throws when it is null.
 */
package com.velvenia.neets.module.my.advertisement.result;

/**
 * 一个广告位的广告。adSource 为来源：1 自运营，2 贝业，4 字节，6 广点通；
 * 自运营时 selfRunAd 为广告内容，其余来源时 thirdPartyAd 为该平台参数的 JSON 文本
 */
public class AdMapModel {
    private Integer adSource;
    /**
     * Raw JSON text, meant to be parsed into BeiyeAdParam, CsjAdParam or GdtAdParam depending on
     * adSource.
     */
    private String thirdPartyAd;
    private SelfRunAdModel selfRunAd;

    public Integer getAdSource() {
        return adSource;
    }

    public void setAdSource(Integer adSource) {
        this.adSource = adSource;
    }

    public String getThirdPartyAd() {
        return thirdPartyAd;
    }

    public void setThirdPartyAd(String thirdPartyAd) {
        this.thirdPartyAd = thirdPartyAd;
    }

    public SelfRunAdModel getSelfRunAd() {
        return selfRunAd;
    }

    public void setSelfRunAd(SelfRunAdModel selfRunAd) {
        this.selfRunAd = selfRunAd;
    }
}
