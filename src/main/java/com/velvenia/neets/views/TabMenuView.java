/*
 * A bottom tab of the main frame, with an icon above a label: the constructor inflates a fixed
 * layout into this vertical, centred LinearLayout, and init then fills the icon and the text.
 * Selection uses the View's own selected flag.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.neets.R;

/**
 * 主框架底部的标签按钮：上图标下文字。
 * 选中状态传给图标和文字，图标可用 state_selected 的 selector 区分选中。
 */
public class TabMenuView extends LinearLayout {

    private ImageView iconImageView;
    private TextView titleTextView;

    public TabMenuView(Context context) {
        this(context, null);
    }

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, the inflated views become children of this view. Both
        // findViewById calls depend on that, so they must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.view_tab_menu, this, true);
        iconImageView = (ImageView) findViewById(R.id.tab_menu_icon);
        titleTextView = (TextView) findViewById(R.id.tab_menu_text);
    }

    public void init(int drawable, String text) {
        iconImageView.setImageResource(drawable);
        titleTextView.setText(text);
    }

    /**
     * These no-argument methods are new overloads that call View.setSelected(boolean). They do not
     * override it, so code that holds a plain View still sets selection the usual way.
     */
    public void setSelected() {
        setSelected(true);
    }

    public void clearSelected() {
        setSelected(false);
    }
}
