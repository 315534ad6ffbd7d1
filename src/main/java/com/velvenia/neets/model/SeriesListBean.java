/*
 * Holds one episode of a play source as seven strings, stored as set with no parsing.
 */
package com.velvenia.neets.model;

/**
 * 某个播放源下的一集：num 为集数，url 为播放地址，videoSource 为来源名称
 */
public class SeriesListBean {
    /**
     * id and videoId are separate fields and may differ.
     */
    private String id;
    private String videoId;
    private String videoName;
    private String videoSeriesName;
    private String videoSource;
    /**
     * url is stored as given, with no check that it is a playable address.
     */
    private String url;
    /**
     * num is text, so 10 sorts before 9 unless it is parsed first.
     */
    private String num;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
