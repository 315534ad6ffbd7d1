/*
 * Centered, lightly dimmed progress dialog with an animated spinner and an optional message. The
 * static show builds, configures and displays a new dialog and records it in current. dismiss
 * clears current when the dialog being closed is the recorded one, and hide just forwards to
 * dismiss.
 */
package com.velvenia.neets.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.neets.R;

/**
 * 自定义进度条
 */
public class CustomProgressDialog extends Dialog {
    /**
     * The latest dialog from show(), until it is dismissed. Each call overwrites it without
     * dismissing the earlier one.
     */
    static CustomProgressDialog current;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost. The spinner's background must be an
        // AnimationDrawable, or the cast fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 关闭后不再持有，页面可被回收
        if (current == this) {
            current = null;
        }
    }

    public void setMessage(CharSequence title) {
        // A null or empty title leaves the message view as it was, whether hidden or showing older
        // text.
        if (title != null && title.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(title);
            txt.invalidate();
        }
    }

    public static CustomProgressDialog show(Context context, CharSequence message,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        current = new CustomProgressDialog(context, R.style.Custom_Progress);
        current.setTitle("");
        current.setContentView(R.layout.progress_custom);
        // An empty message hides the text view entirely rather than showing a blank line.
        if (message == null || message.length() == 0) {
            current.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) current.findViewById(R.id.message);
            txt.setText(message);
        }
        // 按返回键是否取消
        current.setCancelable(cancelable);
        // 监听返回键处理
        current.setOnCancelListener(cancelListener);
        // 设置居中
        current.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = current.getWindow().getAttributes();
        // 设置背景层透明度
        lp.dimAmount = 0.2f;
        current.getWindow().setAttributes(lp);
        current.show();
        return current;
    }

    public static void hide(CustomProgressDialog dialog) {
        // dialog must not be null; dismiss() clears current if it is this dialog.
        dialog.dismiss();
    }

}
