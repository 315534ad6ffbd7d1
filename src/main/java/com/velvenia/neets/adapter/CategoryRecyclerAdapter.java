/*
 * Builds the video rows of a category list from the video_listview_item layout: poster, title,
 * rating, hot count, origin and date line, an episode summary, and a subscribe button whose look
 * follows the video's opState. Each bind attaches a new CategoryRecycleerItemClickListener to the
 * button area, carrying that video and position, so tapping it starts the subscribe or cancel
 * request. The adapter does not update opState itself. A row changes only when the list data
 * changes and the row is bound again.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.model.Photo;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Video> videos;

    /**
     * Keeps the caller's list by reference; its size is read on every count and bind.
     */
    public CategoryRecyclerAdapter(Context context, ArrayList<Video> videos) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.video_listview_item, parent, false);
        RecyclerView.ViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list are skipped, leaving that row's views as they were.
        if (position < videos.size()) {
            final Video mVideo = videos.get(position);
            // photos holds a JSON string. Only the large poster URL is loaded; with none, the row
            // shows the default poster.
            String poster= TextUtils.isEmpty(mVideo.getPhotos()) ? null : JSON.parseObject(mVideo.getPhotos(), new TypeReference<Photo>(){}).getLarge();
            if (!TextUtils.isEmpty(poster)) {
                GlideCacheUtil.getInstance().loadImageNoCorner(context, poster, ((CategoryViewHolder) holder).logoImage);
            } else {
                Glide.with(context).clear(((CategoryViewHolder) holder).logoImage);
                ((CategoryViewHolder) holder).logoImage.setImageResource(R.mipmap.icon_video_default);
            }
            // An empty title or rating shows as empty.
            ((CategoryViewHolder) holder).titleView.setText(mVideo.getTitle());
            ((CategoryViewHolder) holder).ratingView.setText(mVideo.getRating());

            // A missing hot value shows "0", so recycled rows do not keep another video's count.
            if(!TextUtils.isEmpty(mVideo.getHot())){
                ((CategoryViewHolder) holder).subscribeNumView.setText(mVideo.getHot());
            }else{
                ((CategoryViewHolder) holder).subscribeNumView.setText("0");
            }
            // Joins country and mainland release date with a slash: countries "A" and date "B"
            // give "A/B", a date alone gives "/B", and neither gives an empty line.
            String pubInfo = "";
            if (!TextUtils.isEmpty(mVideo.getCountries())) {
                pubInfo += mVideo.getCountries();
            }
            if (!TextUtils.isEmpty(mVideo.getMainlandPubdate())) {
                pubInfo += "/" + mVideo.getMainlandPubdate();
            }
            ((CategoryViewHolder) holder).pubInfoView.setText(pubInfo);
            // Movies always show one episode. TV and animation need both the current and total
            // counts, for example currentSeries "8.0" and episodesCount "24" give "更新至8集/共24集",
            // and blank otherwise. Every other subtype shows only the total, truncated from a
            // double.
            if (mVideo.getSubtype().equals("movie")) {
                ((CategoryViewHolder) holder).episodesCountView.setText("共1集");
            } else if (mVideo.getSubtype().equals("tv") || mVideo.getSubtype().equals("animation")) {
                if(StringUtil.isNotEmpty(mVideo.getCurrentSeries()) && StringUtil.isNotEmpty(mVideo.getEpisodesCount())){
                    ((CategoryViewHolder) holder).episodesCountView.setText("更新至" + new Double(Double.parseDouble(mVideo.getCurrentSeries())).intValue() + "集/共" + new Double(Double.parseDouble(mVideo.getEpisodesCount())).intValue() + "集");
                } else {
                    ((CategoryViewHolder) holder).episodesCountView.setText("");
                }
            } else {
                if(StringUtil.isNotEmpty(mVideo.getEpisodesCount()))
                ((CategoryViewHolder) holder).episodesCountView.setText("共" + new Double(Double.parseDouble(mVideo.getEpisodesCount())).intValue() + "集");
                else
                ((CategoryViewHolder) holder).episodesCountView.setText("");
            }
            // opState "0" shows the subscribed icon and label, and anything else shows the
            // subscribe prompt. The click listener attached after this uses the same rule to
            // choose between cancel and subscribe.
            if (StringUtil.isNotEmpty(mVideo.getOpState()) && mVideo.getOpState().equals("0")) {
                ((CategoryViewHolder) holder).subscribeImage.setBackgroundResource(R.mipmap.common_subcriber_selected);
                ((CategoryViewHolder) holder).subscribeText.setText("已订阅");
            } else {
                ((CategoryViewHolder) holder).subscribeImage.setBackgroundResource(R.mipmap.common_subcriber_normal);
                ((CategoryViewHolder) holder).subscribeText.setText("订阅");
            }
            ((CategoryViewHolder) holder).rightLayout.setOnClickListener(new CategoryRecycleerItemClickListener(mVideo, context, position));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Resolves every child view once per inflated row so that binding only sets their contents.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView logoImage;
        TextView titleView;
        TextView ratingView;
        TextView subscribeNumView;
        TextView pubInfoView;
        TextView episodesCountView;
        LinearLayout rightLayout;
        ImageView subscribeImage;
        TextView subscribeText;
        View dividerView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            logoImage = (RoundedImageView) itemView.findViewById(R.id.videoLogoImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            ratingView = (TextView) itemView.findViewById(R.id.ratingTextView);
            subscribeNumView = (TextView) itemView.findViewById(R.id.subscribeNumTextView);
            pubInfoView = (TextView) itemView.findViewById(R.id.pubInfoTextView);
            episodesCountView = (TextView) itemView.findViewById(R.id.episodesCountTextView);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_right);
            subscribeImage = (ImageView) itemView.findViewById(R.id.image_subscribe);
            subscribeText = (TextView) itemView.findViewById(R.id.tv_describe_confirm);
            dividerView = itemView.findViewById(R.id.view_delive);
        }
    }
}
