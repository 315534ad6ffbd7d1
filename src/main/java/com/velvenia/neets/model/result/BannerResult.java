/*
 * Wraps one page of banners with the total count. The total arrives as text and must be parsed
 * before any arithmetic; list stays null until set.
 */
package com.velvenia.neets.model.result;

import java.util.ArrayList;
import com.velvenia.neets.model.Banner;

/**
 * banner 列表
 */
public class BannerResult {
    private ArrayList<Banner> list;
    private String total;

    public ArrayList<Banner> getList() {
        return list;
    }

    public void setList(ArrayList<Banner> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
