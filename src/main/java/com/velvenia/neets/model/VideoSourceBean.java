/*
 * Groups one playback source of a video: its name, the total episode count and the first page of
 * episodes. The count and the page are independent. For example, 40 episodes with a 20-item page
 * leaves 20 episodes outside this object.
 */
package com.velvenia.neets.model;

import com.velvenia.neets.model.result.SeriesBean;

/**
 * 视频的一个播放源（聚合）：videoSource 为来源名称，seriesCount 为集数，series 为第一页的集列表
 */
public class VideoSourceBean {
    private String id;
    private String videoId;
    private String videoSource;
    private int seriesCount;
    /**
     * This is com.velvenia.neets.model.result.SeriesBean, not the nested SeriesBean of ThemeBean
     * or WebSeriesBean; the import decides which one is meant.
     */
    private SeriesBean series;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public SeriesBean getSeries() {
        return series;
    }

    public void setSeries(SeriesBean series) {
        this.series = series;
    }
}
