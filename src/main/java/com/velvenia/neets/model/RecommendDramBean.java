/*
 * Pairs a section title with its HotListBean entries; the list is held by reference and reads as
 * null until set.
 */
package com.velvenia.neets.model;

import java.util.List;
import com.velvenia.neets.model.result.HotListBean;

/**
 * 推荐页的一组剧单：标题与剧单列表
 */
public class RecommendDramBean {
    private String title;
    private List<HotListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HotListBean> getList() {
        return list;
    }

    public void setList(List<HotListBean> list) {
        this.list = list;
    }
}
