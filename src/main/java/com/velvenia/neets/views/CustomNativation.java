/*
 * Three-tab navigation bar built from BaseCustomView's layout. Tapping a tab reports its position,
 * 1, 2 or 3, to the registered listener. setColor paints that tab's indicator with the select
 * color and the other two white. The bar does not recolor itself on a tap, so the listener's owner
 * must call setColor.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseCustomView;

/**
 * 自定义的导航栏
 */

public class CustomNativation extends BaseCustomView {
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    private View firstView;
    private View secondView;
    private View thirdView;
    /**
     * Null until setOnViewClickListener is called; taps before then are dropped.
     */
    private OnViewClickListener viewClickListener;

    public CustomNativation(Context context) {
        super(context);
    }

    public CustomNativation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentView() {
        return R.layout.custom_nativation;
    }

    @Override
    protected void initView(View contentView, TypedArray typedArray) {
        // These lookups fill the fields that setColor uses, so setColor must not run before
        // initView.
        firstView = contentView.findViewById(R.id.first_view);
        secondView = contentView.findViewById(R.id.second_view);
        thirdView = contentView.findViewById(R.id.thred_view);
        firstLayout = (LinearLayout) contentView.findViewById(R.id.firsh_layout);
        secondLayout = (LinearLayout) contentView.findViewById(R.id.second_layout);
        thirdLayout = (LinearLayout) contentView.findViewById(R.id.thread_layout);
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    // Positions are 1-based, matching the values that setColor accepts.
                    viewClickListener.onClickListener(1);
                }
            }
        });
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onClickListener(2);
                }
            }
        });
        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onClickListener(3);
                }
            }
        });
    }

    public void setColor(int position) {
        // Any position other than 1 to 3 leaves all three indicators unchanged. Example:
        // setColor(2) gives the second indicator the select color and turns the first and third
        // white.
        if (position == 1) {
            firstView.setBackgroundColor(getResources().getColor(R.color.category_select_color));
            secondView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
            thirdView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
        } else if (position == 2) {
            firstView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
            secondView.setBackgroundColor(getResources().getColor(R.color.category_select_color));
            thirdView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
        } else if (position == 3) {
            firstView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
            secondView.setBackgroundColor(getResources().getColor(R.color.umeng_white));
            thirdView.setBackgroundColor(getResources().getColor(R.color.category_select_color));
        }
    }

    public void setOnViewClickListener(OnViewClickListener  onViewClickListener){
        this.viewClickListener = onViewClickListener;
    }


    public interface OnViewClickListener {
        void onClickListener(int position);
    }
}
