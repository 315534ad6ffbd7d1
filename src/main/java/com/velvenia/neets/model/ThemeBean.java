/*
 * Holds a keyword grab result as a three-level tree: a label with its themes, each theme with its
 * total entry count and a short preview list, and each preview entry with its names, number and
 * link. It is plain data without logic. Every field is private and is reached through its getter
 * and setter, and nothing here keeps the lists in step with the counts.
 */
package com.velvenia.neets.model;

import java.util.List;

/**
 * 某网站上按关键字抓取到的主题列表（full-text/grab-themes）：label 为网站标签，空格分隔
 */
public class ThemeBean {
    private String label;
    /**
     * Null until setThemes is called, since no default list is created, so callers should check it
     * before iterating.
     */
    private List<ThemesBean> themes;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ThemesBean> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemesBean> themes) {
        this.themes = themes;
    }

    /**
     * 一个主题（合集）：seriesCount 为其总条数，series 为预览的几条
     */
    public static class ThemesBean {
        private String themeId;
        private String themeName;
        private String auxiliaryInfo;
        /**
         * The domain is kept per theme rather than on the label, so themes under one label can
         * name different domains.
         */
        private String domainName;
        /**
         * Total entries in the theme, held separately from series. For example, 24 here with 3
         * preview items in series means 21 entries are not included in this object.
         */
        private int seriesCount;
        private List<SeriesBean> series;

        public String getThemeId() {
            return themeId;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getAuxiliaryInfo() {
            return auxiliaryInfo;
        }

        public void setAuxiliaryInfo(String auxiliaryInfo) {
            this.auxiliaryInfo = auxiliaryInfo;
        }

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
         * 主题下的一条（一集）
         */
        public static class SeriesBean {
            private String seriesName;
            /**
             * Has the same name as the theme's auxiliaryInfo but is a separate field for this
             * single entry.
             */
            private String auxiliaryInfo;
            private String videoName;
            private String videoUrl;
            /**
             * The episode number is kept as text, so string ordering puts "10" before "2"; parse
             * it for numeric order.
             */
            private String seriesNum;

            public String getSeriesName() {
                return seriesName;
            }

            public void setSeriesName(String seriesName) {
                this.seriesName = seriesName;
            }

            public String getAuxiliaryInfo() {
                return auxiliaryInfo;
            }

            public void setAuxiliaryInfo(String auxiliaryInfo) {
                this.auxiliaryInfo = auxiliaryInfo;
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

            public String getSeriesNum() {
                return seriesNum;
            }

            public void setSeriesNum(String seriesNum) {
                this.seriesNum = seriesNum;
            }
        }
    }
}
