/*
 * A vertical stack of CategoryLineView rows, one per Category, each built and given its category
 * here.
 */
package com.velvenia.neets.views.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvenia.neets.model.Category;

import java.util.ArrayList;

/**
 * 分类筛选面板：每个分类一行 CategoryLineView，自上而下排列。
 */
public class CategoryFatherView extends LinearLayout {

    public CategoryFatherView(Context context) {
        this(context, null);
    }

    public CategoryFatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 按分类逐行添加，不清除已有的行 */
    public void setList(ArrayList<Category> categories) {
        // A null list adds nothing and keeps the rows already shown.
        if (categories == null) {
            return;
        }
        for (Category category : categories) {
            CategoryLineView lineView = new CategoryLineView(getContext());
            lineView.setCategory(category);
            // Each row spans the panel's width and is only as tall as its content. Rows keep the
            // list's order.
            addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** 清空所有行 */
    public void remove() {
        removeAllViews();
    }
}
