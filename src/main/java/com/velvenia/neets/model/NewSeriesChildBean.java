/*
 * Groups everything known for one series collection into three independent lists: episodes users
 * added, per-source links, and per-site grab results. Each nested class is a plain holder of
 * strings with getters and setters. Nothing here parses, sorts or cross-checks the lists, so a
 * list that was never set reads as null rather than empty.
 */
package com.velvenia.neets.model;

import java.util.List;

/**
 * 一个系列合集的全部播放入口（videoSource/links-series/{id}）
 */
public class NewSeriesChildBean {
    /**
     * series, links and grabs can differ in length; nothing ties index i in one list to index i in
     * another.
     */
    private List<SeriesBean> series;
    private List<LinksBean> links;
    private List<GrabsBean> grabs;

    /**
     * The getters return the stored lists themselves, so edits made through them change this bean.
     */
    public List<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public List<GrabsBean> getGrabs() {
        return grabs;
    }

    public void setGrabs(List<GrabsBean> grabs) {
        this.grabs = grabs;
    }

    /**
     * 用户添加的一集：tags 逗号分隔
     */
    public static class SeriesBean {
        /**
         * videoId is stored as given; the bean does not check that it names an existing video.
         */
        private String videoId;
        private String videoName;
        private String domainName;
        private String videoSource;
        /**
         * tags holds all tags in one string; splitting a,b,c on commas gives three tags.
         */
        private String tags;
        private String url;
        /**
         * num is text, so sorting episodes as strings puts 10 before 9; parse it first for numeric
         * order.
         */
        private String num;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public String getVideoSource() {
            return videoSource;
        }

        public void setVideoSource(String videoSource) {
            this.videoSource = videoSource;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * 合集中各来源的该集链接
     */
    public static class LinksBean {
        /**
         * Unlike SeriesBean, a link has no num field, so its episode is told apart by its name
         * fields.
         */
        private String videoId;
        private String videoName;
        private String videoSeriesName;
        private String videoSource;
        /**
         * url is stored as given; nothing here checks that it is a valid address.
         */
        private String url;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoSeriesName() {
            return videoSeriesName;
        }

        public void setVideoSeriesName(String videoSeriesName) {
            this.videoSeriesName = videoSeriesName;
        }

        public String getVideoSource() {
            return videoSource;
        }

        public void setVideoSource(String videoSource) {
            this.videoSource = videoSource;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 一个网站的抓取结果：label 为标签，逗号分隔
     */
    public static class GrabsBean {
        private String name;
        /**
         * label packs several tags into one comma-separated string, split the same way as
         * SeriesBean.tags.
         */
        private String label;
        /**
         * series holds the episodes grabbed from this one site, in the order given.
         */
        private List<SeriesBeanX> series;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<SeriesBeanX> getSeries() {
            return series;
        }

        public void setSeries(List<SeriesBeanX> series) {
            this.series = series;
        }

        /**
         * 网站上抓到的一集
         */
        public static class SeriesBeanX {
            private String videoName;
            /**
             * auxiliaryInfo is free text, stored as set.
             */
            private String auxiliaryInfo;
            /**
             * seriesNum is text as grabbed, so it needs parsing before numeric use.
             */
            private String seriesNum;
            /**
             * seriesUrl and videoUrl are separate fields, so one can be set while the other stays
             * null.
             */
            private String seriesUrl;
            private String videoUrl;

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public String getAuxiliaryInfo() {
                return auxiliaryInfo;
            }

            public void setAuxiliaryInfo(String auxiliaryInfo) {
                this.auxiliaryInfo = auxiliaryInfo;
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

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }
        }
    }
}
