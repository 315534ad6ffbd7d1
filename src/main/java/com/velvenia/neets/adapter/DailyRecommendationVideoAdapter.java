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
import com.velvenia.neets.R;
import com.velvenia.neets.model.Photo;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

//每日更新 / 终章推荐 的视频格子
public class DailyRecommendationVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Video> videos;
    /**
     * 0: a day of the weekly schedule (the cell shows the latest episode); 1: the finished videos
     * (the cell shows the total).
     */
    private int type;

    /**
     * The list is kept by reference, so the caller refills it and calls a notify method. week is
     * the day the cells belong to ("1" to "7", "8" for the finished videos); the cells look the
     * same on every day.
     */
    public DailyRecommendationVideoAdapter(Context context, ArrayList<Video> videos, int type, String week) {
        this.context = context;
        this.videos = videos;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_recommendation_video_item, parent, false);
        return new DailyVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Video video = videos.get(position);
        DailyVideoViewHolder videoHolder = (DailyVideoViewHolder) holder;
        // photos holds a JSON string; only the large poster is shown.
        if (!TextUtils.isEmpty(video.getPhotos())) {
            String poster = JSON.parseObject(video.getPhotos(), new TypeReference<Photo>() {
            }).getLarge();
            if (!TextUtils.isEmpty(poster)) {
                GlideCacheUtil.getInstance().loadImageNoCorner(context, poster, videoHolder.posterImage);
            }
        }
        videoHolder.titleView.setText(video.getTitle());
        // currentSeries may carry decimals ("12.0"), so it is parsed as a double and shown whole.
        if (StringUtil.isNotEmpty(video.getCurrentSeries())) {
            int series = new Double(Double.parseDouble(video.getCurrentSeries())).intValue();
            if (type == 1) {
                videoHolder.seriesView.setText("已完结 共" + series + "集");
            } else {
                videoHolder.seriesView.setText("更新至第" + series + "集");
            }
        } else {
            videoHolder.seriesView.setText("");
        }
        // opState "0" means subscribed.
        if (StringUtil.isNotEmpty(video.getOpState()) && video.getOpState().equals("0")) {
            videoHolder.subscribeImage.setBackgroundResource(R.mipmap.common_subcriber_selected);
            videoHolder.subscribeText.setText("已订阅");
        } else {
            videoHolder.subscribeImage.setBackgroundResource(R.mipmap.common_subcriber_normal);
            videoHolder.subscribeText.setText("订阅");
        }
        // New listeners on each bind, so they carry this row's video.
        videoHolder.posterImage.setOnClickListener(new VideoImageClickListener(video));
        videoHolder.subscribeLayout.setOnClickListener(new SubscribeImageClickListener(video, context));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class DailyVideoViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView posterImage;
        TextView titleView;
        TextView seriesView;
        LinearLayout subscribeLayout;
        ImageView subscribeImage;
        TextView subscribeText;

        public DailyVideoViewHolder(View itemView) {
            super(itemView);
            posterImage = (RoundedImageView) itemView.findViewById(R.id.daily_video_image);
            titleView = (TextView) itemView.findViewById(R.id.daily_video_title);
            seriesView = (TextView) itemView.findViewById(R.id.daily_video_series);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.daily_video_subscribe);
            subscribeImage = (ImageView) itemView.findViewById(R.id.daily_video_subscribe_image);
            subscribeText = (TextView) itemView.findViewById(R.id.daily_video_subscribe_text);
        }
    }
}
