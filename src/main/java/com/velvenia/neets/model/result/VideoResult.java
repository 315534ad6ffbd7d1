/*
 * Wraps one page of Video entries. For example, a total of "50" with 20 items per page spans three
 * pages, and the last page holds 10.
 */
package com.velvenia.neets.model.result;

import java.util.ArrayList;
import com.velvenia.neets.model.Video;

/**
 * 视频列表：total 为总数（十进制文本）
 */
public class VideoResult {
    private ArrayList<Video> list;
    private String total;

    public ArrayList<Video> getList() {
        return list;
    }

    public void setList(ArrayList<Video> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
