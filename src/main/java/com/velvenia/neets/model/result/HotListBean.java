/*
 * Describes one drama list: title, remark, cover, the creator's name and avatar, and counts of
 * favorites and entries. The counts and state are ints that default to 0, so a freshly built
 * instance reads as uncollected with no favorites. Serializable lets it be passed whole between
 * screens in an Intent or Bundle.
 */
package com.velvenia.neets.model.result;

import java.io.Serializable;

/**
 * 剧单（追剧清单）：createName/avatarUrl 为创建者，favoriteCount 收藏数，seriesCount 条目数，state 1 为当前用户已收藏
 */
public class HotListBean implements Serializable {
    private String id;
    private String title;
    private String remark;
    private String imageUrl;
    private String createName;
    private String avatarUrl;
    /**
     * Held independently of state, so changing state through setState leaves this count as it was.
     */
    private int favoriteCount;
    private int seriesCount;
    /**
     * A plain int rather than a boolean: 1 means collected, and the default 0 reads as not
     * collected.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
