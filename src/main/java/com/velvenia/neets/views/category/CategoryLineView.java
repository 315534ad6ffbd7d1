/*
 * One scrollable row of category options, built as TextViews by setCategory. The highlight colour
 * is chosen at build time from each item's isColor flag. Clicks go to a single static listener
 * shared by every line.
 */
package com.velvenia.neets.views.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.Category;
import com.velvenia.neets.model.CategoryItem;
import com.velvenia.neets.util.DimenUtil;

import java.util.ArrayList;

/**
 * 一行分类选项，可横向滑动；选中（color 为 true）的选项用强调色显示。
 * 点击选项把 (选项参数值, 分类参数名, 选项文字) 交给静态监听，行本身不改变高亮。
 */
public class CategoryLineView extends HorizontalScrollView {

    /**
     * Static, so the last listener set serves every line.
     */
    private static ItemOnClickListener itemOnClickListener;

    /**
     * HorizontalScrollView takes only one direct child, so every option goes into this inner
     * horizontal row.
     */
    private LinearLayout itemLayout;

    public CategoryLineView(Context context) {
        this(context, null);
    }

    public CategoryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCategory(final Category category) {
        // Clearing first makes a second setCategory call replace the options instead of adding to
        // them.
        itemLayout.removeAllViews();
        // category must be non-null. A null item list leaves the row empty.
        ArrayList<CategoryItem> lists = category.getLists();
        if (lists == null) {
            return;
        }
        // 10 dp of padding on each side of every option, converted to pixels once for the whole
        // row.
        int padding = DimenUtil.dip2px(getContext(), 10);
        for (final CategoryItem item : lists) {
            TextView textView = new TextView(getContext());
            textView.setText(item.getName());
            textView.setTextSize(14);
            textView.setPadding(padding, padding, padding, padding);
            // The colour is set only here. A click does not change it, so showing a new selection
            // means calling setCategory again with updated isColor flags.
            textView.setTextColor(getResources().getColor(
                    item.isColor() ? R.color.category_select_color : R.color.umeng_black));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static field is read at click time, so a listener set after the rows
                    // were built still gets the clicks.
                    if (itemOnClickListener != null) {
                        // Arguments in order: the item's param, the category's param as the tag,
                        // and the item's display name.
                        itemOnClickListener.itemOnClickListener(item.getParam(), category.getParam(), item.getName());
                    }
                }
            });
            itemLayout.addView(textView);
        }
    }

    public static void setItemOnClickListener(ItemOnClickListener listener) {
        itemOnClickListener = listener;
    }

    /**
     * tag is the parameter name of the category; param is the value chosen within it.
     */
    public interface ItemOnClickListener {
        void itemOnClickListener(String param, String tag, String name);
    }
}
