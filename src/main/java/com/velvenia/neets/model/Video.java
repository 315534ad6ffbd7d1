/*
 * Holds one video entry as delivered for lists and detail pages, together with the current user's
 * relation to it. Every field is a String, including numeric-looking ones such as rating, hot and
 * episodesCount. Callers therefore parse these values themselves and must cope with null or
 * non-numeric text.
 */
package com.velvenia.neets.model;

/**
 * 视频（剧集）。photos 为 Photo 的 JSON 文本；subtype 为 movie/tv/animation 等；state "0" 为完结；
 * opState 为当前用户的操作状态："0" 已订阅、"1" 已看完；topFlag "1" 为置顶
 */
public class Video {
    private String id;
    private String title;
    /**
     * Holds JSON text, not parsed objects, so it must be decoded before use and may be null.
     */
    private String photos;
    /**
     * Kept as text, e.g. "8.5". Float.parseFloat throws on null or an empty string, so guard
     * before converting.
     */
    private String rating;
    private String hot;
    private String countries;
    private String genres;
    /**
     * Release date as plain text; no date parsing or format check happens here.
     */
    private String mainlandPubdate;
    private String subtype;
    private String state;
    private String currentSeries;
    /**
     * Progress needs both currentSeries and episodesCount parsed, because comparing them as
     * strings ranks "12" above "100".
     */
    private String episodesCount;
    private String seriesText;
    private String refreshDesc;
    private String summary;
    /**
     * Status values are Strings, so compare them with equals rather than ==, which checks
     * identity.
     */
    private String opState;
    /**
     * The field accepts any string; only the class note gives "1" its meaning.
     */
    private String topFlag;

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

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getMainlandPubdate() {
        return mainlandPubdate;
    }

    public void setMainlandPubdate(String mainlandPubdate) {
        this.mainlandPubdate = mainlandPubdate;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCurrentSeries() {
        return currentSeries;
    }

    public void setCurrentSeries(String currentSeries) {
        this.currentSeries = currentSeries;
    }

    public String getEpisodesCount() {
        return episodesCount;
    }

    public void setEpisodesCount(String episodesCount) {
        this.episodesCount = episodesCount;
    }

    public String getSeriesText() {
        return seriesText;
    }

    public void setSeriesText(String seriesText) {
        this.seriesText = seriesText;
    }

    public String getRefreshDesc() {
        return refreshDesc;
    }

    public void setRefreshDesc(String refreshDesc) {
        this.refreshDesc = refreshDesc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getOpState() {
        return opState;
    }

    public void setOpState(String opState) {
        this.opState = opState;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }
}
