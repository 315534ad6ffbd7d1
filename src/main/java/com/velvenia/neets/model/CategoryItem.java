/*
 * Holds one option; an unset color is false, so new options start unselected.
 */
package com.velvenia.neets.model;

/**
 * 分类中的一个选项：name 为显示文字，param 为请求参数值，color 为是否选中（高亮）
 */
public class CategoryItem {
    private String name;
    /**
     * param is the value sent under the owning Category's parameter name.
     */
    private String param;
    private boolean color;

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

    public boolean isColor() {
        return color;
    }

    public void setColor(boolean color) {
        this.color = color;
    }
}
