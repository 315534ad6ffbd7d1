/*
 * Binds one hot drama sheet cell in a three-column grid. It sizes the rounded cover to a square
 * that fits three across, loads the image through Glide and opens DramaSheetActivity for the
 * item's id when the cover is tapped.
 */
package com.velvenia.neets.activity.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvenia.neets.R;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.util.AppContextUtils;
import com.velvenia.neets.util.DimenUtil;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.recyclerview.TreeItem;
import com.velvenia.neets.views.recyclerview.ViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class HotDramaItem extends TreeItem<HotListBean> {
    @Override
    protected int initLayoutId() {
        return R.layout.hot_video_list_item;
    }

    @Override
    public int getSpanSize() {
        // Each cell takes one span, so the grid's column count decides how many cells sit in a
        // row.
        return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        Context context = AppContextUtils.getinstance().getContext();
        // Screen width minus four 12dp gaps, split over three columns; if 12dp comes to 36px on a
        // 1080px screen this gives (1080 - 144) / 3 = 312px. The context from AppContextUtils must
        // be an Activity for this cast to succeed.
        int widthPi = (DimenUtil.getScreeWidth((Activity) context) - DimenUtil.dip2px(context,12.0F) * 4) / 3;
        holder.setText(R.id.tv_item_name,data.getTitle());
        RoundedImageView headImage = holder.getRoundInageView(R.id.video_list_roundedimageview);
        ViewGroup.LayoutParams lp = headImage.getLayoutParams();
        lp.height = widthPi;
        lp.width = widthPi;
        headImage.setLayoutParams(lp);
        if (holder != null || !StringUtil.isEmpty(data.getImageUrl())) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_video_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(data.getImageUrl()).apply(options)
                    .into(headImage);
            holder.setOnClickListener(R.id.video_list_roundedimageview,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ID", data.getId());
                    // FLG is passed as the string "1", the same string form InventoryFragment uses
                    // for its flag.
                    intent.putExtra("FLG", String.valueOf(1));
                    intent.setClass(getContext(), DramaSheetActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
