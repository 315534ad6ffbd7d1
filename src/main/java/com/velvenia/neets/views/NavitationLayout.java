/*
 * Tab strip bound to a ViewPager: a row of title TextViews sits above a base line and an indicator
 * line that slides under the current title. setViewPager builds the titles, moves the page
 * listener to the new pager and selects the starting page. Scroll events then move the indicator,
 * and page selection restyles the titles. Indicator position and offset are stored and applied in
 * placeNavLine, which runs both on scroll and after each layout, because titles have no width
 * until laid out.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.neets.util.DimenUtil;

/**
 * 与 ViewPager 绑定的标题栏：一排标题，下面一条底线和一条跟随当前页移动的指示线。
 * 点击标题翻到对应页，翻页时标题颜色、字号和指示线跟着变化。
 * 可以对同一个控件重复调用 setViewPager（如列表项重新绑定），旧标题会被替换。
 */
public class NavitationLayout extends LinearLayout {

    private LinearLayout titleLayout;
    private View bgLine;
    private View navLine;

    private ViewPager viewPager;
    /**
     * Starts empty, so selectTitle and placeNavLine do nothing before setViewPager runs.
     */
    private TextView[] titleViews = new TextView[0];
    private int unselectColor;
    private int selectColor;
    private int unselectSize;
    private int selectSize;
    /**
     * Last page index and its 0 to 1 offset from the pager, kept so each layout can reapply them.
     */
    private int navPosition;
    private float navOffset;

    /**
     * A single listener instance, so it can be removed from the old pager when the strip is
     * rebound.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset is the fraction of the way toward page position + 1, which placeNavLine
            // interpolates.
            moveNavLine(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public NavitationLayout(Context context) {
        this(context, null);
    }

    public NavitationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        // Titles are added first and the line strip second, so the lines sit below in this
        // vertical layout.
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout lineLayout = new FrameLayout(context);
        bgLine = new View(context);
        // The base line spans the full width at the bottom; its height of 0 keeps it hidden until
        // setBgLine runs.
        lineLayout.addView(bgLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0,
                Gravity.BOTTOM));
        navLine = new View(context);
        // The indicator starts at 0 by 0; placeNavLine sets its width and offset, and setNavLine
        // sets its height.
        lineLayout.addView(navLine, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM));
        addView(lineLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param titles          标题，第 i 个对应第 i 页
     * @param unselectColor   未选中标题的颜色（资源 id）
     * @param selectColor     选中标题的颜色（资源 id）
     * @param unselectSize    未选中标题的字号（sp）
     * @param selectSize      选中标题的字号（sp）
     * @param currentPosition 初始选中的页，ViewPager 也翻到这一页
     * @param padding         每个标题四周的留白（dp），两侧各占一半
     * @param average         true 时标题平分宽度，否则按文字宽度排列
     */
    public void setViewPager(Context context, String[] titles, ViewPager viewPager, int unselectColor,
                             int selectColor, int unselectSize, int selectSize, int currentPosition,
                             int padding, boolean average) {
        // Detaches from the previous pager so its page changes stop driving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // The colour arguments are resource ids, resolved to colours once here.
        this.unselectColor = context.getResources().getColor(unselectColor);
        this.selectColor = context.getResources().getColor(selectColor);
        this.unselectSize = unselectSize;
        this.selectSize = selectSize;

        // Old titles are dropped, so rebinding replaces them instead of appending.
        titleLayout.removeAllViews();
        titleViews = new TextView[titles.length];
        // The padding is converted and halved, and that half is applied on all four sides of every
        // title.
        int half = DimenUtil.dip2px(context, padding) / 2;
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(half, half, half, half);
            LayoutParams lp;
            if (average) {
                // Zero width with weight 1 shares the row equally among all titles.
                lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            } else {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when tapped, so a click goes to the pager bound most
                    // recently.
                    NavitationLayout.this.viewPager.setCurrentItem(position);
                }
            });
            titleLayout.addView(textView, lp);
            titleViews[i] = textView;
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Jumps without animation, then styles the titles directly, since no page-selected event
        // may follow when the page does not change.
        viewPager.setCurrentItem(currentPosition, false);
        selectTitle(currentPosition);
    }

    /** 标题下的整条底线，height 为 dp */
    public void setBgLine(Context context, int height, int color) {
        // Converts the height and sets the colour; requestLayout applies the new height.
        bgLine.getLayoutParams().height = DimenUtil.dip2px(context, height);
        bgLine.setBackgroundColor(context.getResources().getColor(color));
        bgLine.requestLayout();
    }

    /** 当前标题下的指示线，height 为 dp */
    public void setNavLine(Context context, int height, int color, int currentPosition) {
        navLine.getLayoutParams().height = DimenUtil.dip2px(context, height);
        navLine.setBackgroundColor(context.getResources().getColor(color));
        navLine.requestLayout();
        // Places the indicator under the given title with no offset; if titles are not laid out
        // yet, onLayout places it later.
        moveNavLine(currentPosition, 0);
    }

    /**
     * Only the matching index gets the selected colour and sp size; an out-of-range position
     * leaves every title unselected.
     */
    private void selectTitle(int position) {
        for (int i = 0; i < titleViews.length; i++) {
            TextView textView = titleViews[i];
            if (i == position) {
                textView.setTextColor(selectColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectSize);
            } else {
                textView.setTextColor(unselectColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectSize);
            }
        }
    }

    /**
     * 指示线放在第 position 个标题下，offset 为向下一个标题移动的比例（0 到 1）。
     * 标题还没排版时先记下，排版后再放。
     */
    private void moveNavLine(int position, float offset) {
        navPosition = position;
        navOffset = offset;
        placeNavLine();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After each layout the titles have real positions, so the stored indicator position is
        // applied again.
        placeNavLine();
    }

    private void placeNavLine() {
        // An index outside the titles, for example before any exist, leaves the indicator where it
        // is.
        if (navPosition < 0 || navPosition >= titleViews.length) {
            return;
        }
        TextView current = titleViews[navPosition];
        // Zero width means the titles are not laid out yet; onLayout retries.
        if (current.getWidth() == 0) {
            return;
        }
        float left = current.getLeft();
        float width = current.getWidth();
        if (navOffset > 0 && navPosition + 1 < titleViews.length) {
            TextView next = titleViews[navPosition + 1];
            // Interpolates toward the next title: at offset 0.5, from a title at x 0 with width
            // 100 to one at x 100 with width 60, this gives left 50 and width 80.
            left += (next.getLeft() - current.getLeft()) * navOffset;
            width += (next.getWidth() - current.getWidth()) * navOffset;
        }
        // Translation moves the line without a layout pass; only a width change needs one.
        navLine.setTranslationX(left);
        // 只在宽度变化时重新排版，避免排版中反复请求排版
        if (navLine.getLayoutParams().width != (int) width) {
            navLine.getLayoutParams().width = (int) width;
            navLine.requestLayout();
        }
    }}
