/*
 * Holds one filter row exactly as its setters were given it, with no checks or copies.
 */
package com.velvenia.neets.model;

import java.util.ArrayList;

/**
 * 一行分类：name 为标题，param 为请求参数名（state/type/country/year/week/order），lists 为选项
 */
public class Category {
    private String name;
    private String param;
    /**
     * lists is held by reference, so toggling an option's selected flag is seen through this row
     * too.
     */
    private ArrayList<CategoryItem> lists;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public ArrayList<CategoryItem> getLists() {
        return lists;
    }

    public void setLists(ArrayList<CategoryItem> lists) {
        this.lists = lists;
    }
}
