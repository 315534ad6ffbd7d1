/*
 * Shows a list of Video rows in the drama_sheet_detail_item layout, with a poster, title, airing
 * state and episode count for each. The flg string, set through setFlg before binding, decides the
 * row's right-hand area: null or empty hides it, and "Subscribe" shows a top tag and sends taps on
 * the area to a listener. That listener is held in a static field, so setImageMoreClickListener
 * sets one callback for every instance of this adapter, and the last call wins.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

//全部追看
public class AllWatchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Video> videos=new ArrayList<>();
    /**
     * Static and shared by all instances, so assigning it for one screen also changes it for any
     * other screen using this adapter; while it is null, taps on the more area do nothing.
     */
    public static ImageMoreClickListener mclickListener;
    /**
     * Read on every bind: null or empty hides the more layout, "Subscribe" shows the top tag and
     * wires the click, and any other value changes neither the tag nor the more layout.
     */
    private String flg=null;


    /**
     * Keeps the caller's list by reference, so items the caller adds or removes are seen here once
     * the adapter is notified.
     */
    public AllWatchedAdapter(Context mContext, ArrayList<Video> videos) {
        this.context = mContext;
        this.videos = videos;
    }

    public void setFlg(String flg){
        this.flg=flg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.drama_sheet_detail_item, parent, false);
        final WatchedViewHolder holder = new WatchedViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is captured as a final value so the click listener created below reports
        // the index the row had when it was bound.
        final Video video=videos.get(position);
        // photos holds a JSON string parsed into Photo, and only the large URL is used. With none,
        // the row shows the default poster.
        String poster= TextUtils.isEmpty(video.getPhotos()) ? null : JSON.parseObject(video.getPhotos(), new TypeReference<Photo>(){}).getLarge();
        if(!TextUtils.isEmpty(poster)){
            GlideCacheUtil.getInstance().loadImageNoCorner(context, poster,((WatchedViewHolder) holder).imageView);
        }else{
            Glide.with(context).clear(((WatchedViewHolder) holder).imageView);
            ((WatchedViewHolder) holder).imageView.setImageResource(R.mipmap.icon_video_default);
        }
        ((WatchedViewHolder) holder).titleView.setText(video.getTitle());
        // State "0" shows the finished label with a total count, and any other state shows the
        // server's refresh text with the latest episode. currentSeries may carry a decimal, so it
        // is parsed as a double and truncated: "12.0" and "12.7" both become 12.
        if(video.getState().equals("0")){
            ((WatchedViewHolder) holder).stateView.setText("已完结");
            if(StringUtil.isNotEmpty(video.getCurrentSeries()))
            ((WatchedViewHolder) holder).seriesView.setText("共" + new Double(Double.parseDouble(video.getCurrentSeries())).intValue() + "集");
        }else{
            ((WatchedViewHolder) holder).stateView.setText(video.getRefreshDesc());
            if(StringUtil.isNotEmpty(video.getCurrentSeries()))
            ((WatchedViewHolder) holder).seriesView.setText("更新至第" + new Double(Double.parseDouble(video.getCurrentSeries())).intValue() + "集");
        }
        // Null and empty are checked first, so the equals call in the next branch never runs on a
        // null flg.
        if( StringUtil.isEmpty(flg)){
            ((WatchedViewHolder) holder).moreLayout.setVisibility(View.GONE);
        }else if(flg.equals("Subscribe")){
            // A topFlag of "1" marks a pinned entry and shows its tag; every other value hides the
            // tag, so a recycled row does not keep an older row's tag.
            if(video.getTopFlag().equals("1")){
              ((WatchedViewHolder) holder).topTagView.setVisibility(View.VISIBLE);
            }else{
                ((WatchedViewHolder) holder).topTagView.setVisibility(View.GONE);
            }
            ((WatchedViewHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mclickListener!=null){
                        // Passes the id, subscription state, bound position and top flag, so the
                        // receiver can act on this entry and update the matching row.
                        mclickListener.ClickListener(video.getId(),video.getOpState(),position,video.getTopFlag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values.
     */
    static class WatchedViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView titleView;
        TextView stateView;
        TextView seriesView;
        LinearLayout moreLayout;
        TextView topTagView;

        public WatchedViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.drama_sheet_detail_image);
            titleView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_title);
            stateView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_state);
            seriesView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_series);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.drama_sheet_detail_more);
            topTagView = (TextView) itemView.findViewById(R.id.tv_top_tag);
        }
    }

    /**
     * Static setter: it replaces the callback for every AllWatchedAdapter at once.
     */
    public static void setImageMoreClickListener(ImageMoreClickListener listener){
        mclickListener=listener;
    }
    public interface ImageMoreClickListener {
        void ClickListener(String id,String opState,int position,String topFlag);
    }
}
