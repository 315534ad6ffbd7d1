/*
 * Confirmation dialog with a title and yes and no buttons, built from the dialog_play_video
 * layout. Title, button labels and listeners can all be set before show(). The stored strings are
 * copied into the views in onCreate, and after that setTitle updates its view directly. Button
 * clicks only call the registered listener, so the caller has to dismiss the dialog.
 */
package com.velvenia.neets.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvenia.neets.R;

/**
 * 确认对话框：标题加"确定"、"取消"两个按钮。
 * 标题、按钮文字和监听可在 show() 之前设置，显示时填入。按钮不会自己关闭对话框。
 */
public class PlayVideoDialog extends Dialog {

    private TextView titleTextView;
    private TextView yesTextView;
    private TextView noTextView;

    private String titleStr;
    private String yesStr;
    private String noStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public PlayVideoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_video);
        // 去掉系统对话框的边框背景，只留布局自己的圆角背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do nothing, while the back key can still cancel, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);

        titleTextView = (TextView) findViewById(R.id.dialog_title);
        yesTextView = (TextView) findViewById(R.id.dialog_yes);
        noTextView = (TextView) findViewById(R.id.dialog_no);

        // A null field leaves the text from the layout in place.
        if (titleStr != null) {
            titleTextView.setText(titleStr);
        }
        if (yesStr != null) {
            yesTextView.setText(yesStr);
        }
        if (noStr != null) {
            noTextView.setText(noStr);
        }

        // The listener fields are read at click time, so a listener set after show() still takes
        // effect.
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Updates the view at once if the dialog has been created; otherwise onCreate applies the
     * stored title.
     */
    public void setTitle(String title) {
        titleStr = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * A null label keeps the earlier label or the layout default, while the listener is replaced
     * even when null. The label is only stored, so it shows when onCreate runs.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            yesStr = str;
        }
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            noStr = str;
        }
        noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
