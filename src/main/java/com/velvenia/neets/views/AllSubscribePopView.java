/*
 * Shows a full-width options popup for one subscription item and dims the host Activity's window
 * to 0.7 alpha until the popup is dismissed. Each option reports a label, the item id and its
 * position to a single static listener shared by every instance. Only the cancel text closes the
 * popup itself, so the listener's owner decides when to dismiss it.
 */
package com.velvenia.neets.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvenia.neets.R;

/**
 * 所有订阅的pop
 */

public class AllSubscribePopView extends PopupWindow {
    /**
     * Static, so the last listener set serves every popup; clicks are ignored while it is null.
     */
    public static popItemClickListener mClickListener;

    /**
     * context must be an Activity and is_top must be non-null. A value of "1" means the item is
     * already pinned, so the pin row reads as unpin and shows the active icon.
     */
    public AllSubscribePopView(final Context context, final String mId, final int position, String is_top) {
        final Activity activity = (Activity) context;
        //设置窗体的透明度
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);
        View view = LayoutInflater.from(context).inflate(R.layout.all_subscribe_popwindow, null);
        LinearLayout linear_watched = (LinearLayout) view.findViewById(R.id.linelayout_watched);
        LinearLayout linear_cancel = (LinearLayout) view.findViewById(R.id.linearLayout_cancle);
        LinearLayout item_to_top = (LinearLayout) view.findViewById(R.id.item_to_top);
        final TextView itemToTopText = (TextView) view.findViewById(R.id.item_to_toptext);
        ImageView topImage = (ImageView) view.findViewById(R.id.image_top);

        if (is_top.equals("1")) {
            itemToTopText.setText("取消置顶");
            topImage.setBackgroundResource(R.mipmap.icon_active_top);
        }

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllSubscribePopView.this.dismiss();
            }
        });

        item_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever label the pin row currently shows, so the listener tells pin from
                // unpin by that text.
                if (mClickListener != null)
                    mClickListener.ItemClickListener(itemToTopText.getText().toString(), mId, position);
            }
        });

        linear_watched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.ItemClickListener("已看完", mId, position);
            }
        });

        linear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.ItemClickListener("取消订阅", mId, position);
            }
        });

        //设置FALSE，点击区域外，popwindow不会消失
        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0xb0000000 is black with alpha 0xb0, about 69% opaque.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(colorDrawable);
        //设置进入退出动画
        this.setAnimationStyle(R.style.take_photo_anim);
        //消失监听的回调
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }


    public interface popItemClickListener {
        void ItemClickListener(String title, String mId, int Position);
    }

    public static void setClickListener(popItemClickListener listener) {
        mClickListener = listener;
    }
}
