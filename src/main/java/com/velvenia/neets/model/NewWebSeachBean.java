/*
 * Holds a whole-web search result as a total plus a list of sites, each with its themes and a few
 * preview episodes per theme. All levels are plain holders. The previews reuse the episode type
 * nested in ThemeBean, so one class serves both models.
 */
package com.velvenia.neets.model;

import java.util.List;

/**
 * 全网搜索结果（full-text/grab-datas）：按网站分组
 */
public class NewWebSeachBean {
    /**
     * total is an int, so a missing value reads as 0; it is stored apart from list and need not
     * equal its size.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一个网站：name 为网站名（域名），label 为标签，空格分隔
     */
    public static class ListBean {
        private String name;
        private String label;
        /**
         * themes is null until set; each entry is one collection found on this site.
         */
        private List<ThemesBean> themes;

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

        public List<ThemesBean> getThemes() {
            return themes;
        }

        public void setThemes(List<ThemesBean> themes) {
            this.themes = themes;
        }

        /**
         * 网站上的一个主题（合集）：seriesCount 为其总条数，series 为预览的几条
         */
        public static class ThemesBean {
            private String themeId;
            private String themeName;
            private String auxiliaryInfo;
            /**
             * domainName is kept per theme, apart from the site name on ListBean; the two are
             * separate fields and need not agree.
             */
            private String domainName;
            private String videoUrl;
            /**
             * seriesCount counts the whole collection while series holds only previews, so a theme
             * with seriesCount 24 may carry 3 entries; use seriesCount for totals.
             */
            private int seriesCount;
            /**
             * The element type comes from ThemeBean, so changing that class changes what these
             * previews hold.
             */
            private List<ThemeBean.ThemesBean.SeriesBean> series;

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

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public int getSeriesCount() {
                return seriesCount;
            }

            public void setSeriesCount(int seriesCount) {
                this.seriesCount = seriesCount;
            }

            public List<ThemeBean.ThemesBean.SeriesBean> getSeries() {
                return series;
            }

            public void setSeries(List<ThemeBean.ThemesBean.SeriesBean> series) {
                this.series = series;
            }
        }
    }
}
