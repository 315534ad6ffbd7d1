/*
 * Generic form of the list-plus-total page, usable for any item type T. list stays null until set,
 * and total must be parsed before use.
 */
package com.velvenia.neets.model.result;

import java.util.ArrayList;

/**
 * 通用列表：list 为本页条目，total 为总数（十进制文本）
 */
public class VideoSriesResult<T> {
    private ArrayList<T> list;
    private String total;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
