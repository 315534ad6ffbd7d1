/*
 * Bottom popup with edit, share and cancel entries. The constructor dims the host Activity window
 * to 0.7 alpha, inflates the layout, wires the entries and restores full alpha when the popup is
 * dismissed. Edit and share report to one static listener, while cancel only dismisses.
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
 * 剧单详情"更多"的pop：编辑剧单、分享剧单、取消
 */
public class PopviewMore extends PopupWindow {
    /**
     * Static, so one listener serves every popup and stays set until replaced.
     */
    public static PopviewMoreShareClicklistener mClickListener;

    /**
     * context must be an Activity; its window is dimmed while the popup is up.
     */
    public PopviewMore(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        final Activity activity = (Activity) context;
        //设置窗体的透明度
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Dimming is applied here in the constructor; alpha goes back to 1 only through the
        // dismiss listener below.
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);
        // Inflated with no parent, so the width and height set on the popup below control its
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.popview_more, null);
        TextView editText = (TextView) view.findViewById(R.id.popview_more_edit);
        TextView shareText = (TextView) view.findViewById(R.id.popview_more_share);
        TextView cancelText = (TextView) view.findViewById(R.id.popview_more_cancel);

        // 编辑会打开新页面，先关闭自己；分享由监听方关闭
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs.
                PopviewMore.this.dismiss();
                // With no listener set, edit only closes the popup.
                if (mClickListener != null)
                    mClickListener.popEditDramaClicklistener();
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.PopMoreShareClicklistener();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopviewMore.this.dismiss();
            }
        });

        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, so the back key can close it.
        this.setFocusable(true);
        // Semi-transparent black background behind the content.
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

    public interface PopviewMoreShareClicklistener {
        void PopMoreShareClicklistener();

        void popEditDramaClicklistener();
    }

    /**
     * Replaces the shared listener for every popup, including one already showing, since the click
     * handlers read the static field when tapped.
     */
    public static void setClickListener(PopviewMoreShareClicklistener listener) {
        mClickListener = listener;
    }
}
