/*
 * Carries every episode of one grabbed theme, together with the source domain and the total count.
 * Its nested SeriesBean is a separate type from the one in ThemeBean and from result.SeriesBean,
 * although the names match. It adds seriesUrl, which the ThemeBean version lacks.
 */
package com.velvenia.neets.model;

import java.util.List;

/**
 * 一个主题的全部集（full-text/grab-themes/{themeId}）
 */
public class WebSeriesBean {
    private String domainName;
    /**
     * Stored on its own rather than derived from series.size(), so the two values can differ.
     */
    private int seriesCount;
    private List<SeriesBean> series;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public List<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    /**
     * 主题下的一集：seriesUrl 为播放地址，videoUrl 为所属页面地址
     */
    public static class SeriesBean {
        private String seriesName;
        /**
         * The episode number is text, so numeric order needs parsing; string order places "10"
         * before "2".
         */
        private String seriesNum;
        private String seriesUrl;
        private String videoName;
        private String videoUrl;

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public String getSeriesNum() {
            return seriesNum;
        }

        public void setSeriesNum(String seriesNum) {
            this.seriesNum = seriesNum;
        }

        public String getSeriesUrl() {
            return seriesUrl;
        }

        public void setSeriesUrl(String seriesUrl) {
            this.seriesUrl = seriesUrl;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
