/*
 * Wraps one page of drama lists with the overall total. The total is text, so a value like "35"
 * needs parsing before comparing it with list.size().
 */
package com.velvenia.neets.model.result;

import java.util.List;

/**
 * 剧单列表
 */
public class HotListResut {
    private List<HotListBean> list;
    private String total;

    public List<HotListBean> getList() {
        return list;
    }

    public void setList(List<HotListBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
