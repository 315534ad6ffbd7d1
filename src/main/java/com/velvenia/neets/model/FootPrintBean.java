/*
 * Holds one footprint record from the server: a few strings plus the ordered levels that make up
 * its path. The class only stores values; nothing here builds, checks or sorts them.
 */
package com.velvenia.neets.model;

import java.util.List;

/**
 * 一条足迹（footprint-logs/list 的一项）：type、platform、title、details 与 MarkFootPrintMethod.getjson
 * 上报的相同，id 与 createTime 由服务器给出
 */
public class FootPrintBean {
    private String id;
    private String type;
    private String platform;
    private String title;
    /**
     * createTime is server text and is not parsed here.
     */
    private String createTime;
    /**
     * details is null, not empty, when never set; its order gives the levels of the path from
     * first to last.
     */
    private List<DetailsBean> details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * 足迹路径的一级：urlFlag "0" 剧集，"1" 合集，"4" 主题，"2" 播放地址；extra 为 JSON 文本
     */
    public static class DetailsBean {
        private String title;
        private String subTitle;
        private String url;
        private String id;
        /**
         * urlFlag is text, so compare it as a string, for example "2" rather than the number 2.
         */
        private String urlFlag;
        /**
         * extra has to be parsed again as JSON before its fields can be used.
         */
        private String extra;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrlFlag() {
            return urlFlag;
        }

        public void setUrlFlag(String urlFlag) {
            this.urlFlag = urlFlag;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
