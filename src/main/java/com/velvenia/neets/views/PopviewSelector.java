/*
 * Popup with watched, subscribe, delete and cancel entries for one list row, identified by an id
 * and a position. The first two entries show a label chosen from opState. Each entry except cancel
 * sends its current label, the id and the position to one static listener, which decides the
 * action and dismisses. The constructor dims the host Activity window to 0.7 alpha, and full alpha
 * returns on dismiss.
 */
package com.velvenia.neets.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvenia.neets.R;

/**
 * 剧单条目的操作pop：看完状态、订阅状态、删除、取消。
 * 每项把当前显示的文字作为动作传给监听方，由监听方执行相反的操作并关闭pop。
 */
public class PopviewSelector extends PopupWindow {
    /**
     * Static, so one listener serves every popup and stays set until replaced.
     */
    public static popItemClickListener mClickListener;

    /**
     * opState of the row: "1" watched, "0" subscribed, anything else neither.
     * context must be an Activity; its window is dimmed while the popup is up.
     */
    public PopviewSelector(Context context, final String mId, String opState, final int position) {
        // The cast throws ClassCastException when the context is not an Activity.
        final Activity activity = (Activity) context;
        //设置窗体的透明度
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Dimming is applied at construction; alpha goes back to 1 only through the dismiss
        // listener below.
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);
        View view = LayoutInflater.from(context).inflate(R.layout.popview_selector, null);
        final TextView watchedText = (TextView) view.findViewById(R.id.popview_selector_watched);
        final TextView subscribeText = (TextView) view.findViewById(R.id.popview_selector_subscribe);
        final TextView deleteText = (TextView) view.findViewById(R.id.popview_selector_delete);
        TextView cancelText = (TextView) view.findViewById(R.id.popview_selector_cancel);

        // Each entry shows one of two fixed labels: watched depends on whether opState is "1", and
        // subscribe on whether it is "0".
        watchedText.setText("1".equals(opState) ? "已看完" : "未看完");
        subscribeText.setText("0".equals(opState) ? "已订阅" : "订阅");

        // One handler serves the three action entries, and the tapped view's label names the
        // action, so changing a label changes what the listener receives.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, action taps do nothing and the popup stays open.
                if (mClickListener != null)
                    mClickListener.ItemClickListener(((TextView) v).getText().toString(), mId, position);
            }
        };
        watchedText.setOnClickListener(itemClickListener);
        subscribeText.setOnClickListener(itemClickListener);
        deleteText.setOnClickListener(itemClickListener);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener is not told.
                PopviewSelector.this.dismiss();
            }
        });

        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, so the back key can close it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置进入退出动画
        this.setAnimationStyle(R.style.take_photo_anim);
        //消失时恢复窗体透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on the same Activity window captured in the constructor.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public interface popItemClickListener {
        /**
         * action is the tapped entry's displayed label; id and position are the values given to
         * the constructor.
         */
        void ItemClickListener(String action, String id, int position);
    }

    /**
     * Replaces the shared listener for every popup, including one already showing, since the
     * handler reads the static field when tapped.
     */
    public static void setClickListener(popItemClickListener listener) {
        mClickListener = listener;
    }
}
