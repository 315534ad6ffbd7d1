/*
 * Describes one series collection of a video, linked back to the video by videoId, plus a
 * recent-watch flag. Serializable lets it be passed whole in an Intent or Bundle.
 */
package com.velvenia.neets.model;

import java.io.Serializable;

/**
 * 视频的一个系列合集：recentlyWatch 为是否最近观看
 */
public class VideoSeriesBean implements Serializable {
    private String id;
    private String videoId;
    private String name;
    /**
     * False by default, so an entry reads as not recently watched until setRecentlyWatch(true) is
     * called.
     */
    private boolean recentlyWatch;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecentlyWatch() {
        return recentlyWatch;
    }

    public void setRecentlyWatch(boolean recentlyWatch) {
        this.recentlyWatch = recentlyWatch;
    }
}
