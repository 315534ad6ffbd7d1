/*
 * Holds one page of a playback source's episodes. total is the full count as text; a parsed total
 * above list.size() shows that more episodes exist beyond this page.
 */
package com.velvenia.neets.model.result;

import java.util.List;
import com.velvenia.neets.model.SeriesListBean;

/**
 * 某个播放源的集列表（一页）
 */
public class SeriesBean {
    private List<SeriesListBean> list;
    private String total;

    public List<SeriesListBean> getList() {
        return list;
    }

    public void setList(List<SeriesListBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
