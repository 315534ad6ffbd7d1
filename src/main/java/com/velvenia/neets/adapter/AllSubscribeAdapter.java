/*
 * Binds the user's subscribed videos to rows showing poster, title, refresh text, latest episode
 * and a pinned tag. Taps on a row's more button go to a static listener. The owning screen
 * registers that listener through setImageMoreClickListener, and onBindViewHolder passes it the
 * video's id, opState, bound position and topFlag so the screen can act on that row.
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
import com.velvenia.neets.R;
import com.velvenia.neets.model.Photo;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

//我的订阅（最近更新）
public class AllSubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Video> videos;
    /**
     * Static, so the last screen that set it receives the more-button clicks of every instance.
     */
    public static ImageMoreClickListener mclickListener;

    /**
     * The list is kept by reference; the screen refills it and notifies the wrapping adapter.
     */
    public AllSubscribeAdapter(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_subscribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Video video = videos.get(position);
        SubscribeViewHolder subscribeHolder = (SubscribeViewHolder) holder;
        // photos is a JSON string parsed into a Photo, and only its large URL is used; no image is
        // loaded when photos or large is empty.
        if (!TextUtils.isEmpty(video.getPhotos())) {
            String poster = JSON.parseObject(video.getPhotos(), new TypeReference<Photo>() {
            }).getLarge();
            if (!TextUtils.isEmpty(poster)) {
                GlideCacheUtil.getInstance().loadImageNoCorner(context, poster, subscribeHolder.imageView);
            }
        }
        subscribeHolder.titleView.setText(video.getTitle());
        // The refresh text, e.g. 每周三更新, and the latest episode.
        subscribeHolder.stateView.setText(video.getRefreshDesc());
        if (StringUtil.isNotEmpty(video.getCurrentSeries())) {
            // currentSeries is parsed as a double and truncated, so "12.0" becomes 12 and shows
            // 更新至第12集.
            subscribeHolder.seriesView.setText("更新至第" + new Double(Double.parseDouble(video.getCurrentSeries())).intValue() + "集");
        } else {
            // Cleared explicitly so a reused row does not keep the previous video's episode text.
            subscribeHolder.seriesView.setText("");
        }
        // topFlag "1" marks a pinned video.
        if ("1".equals(video.getTopFlag())) {
            subscribeHolder.topTagView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unpinned row takes no space for the tag.
            subscribeHolder.topTagView.setVisibility(View.GONE);
        }
        // Set again on every bind so the click uses the video and position of the current binding.
        subscribeHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, or after null is set, a tap does nothing.
                if (mclickListener != null) {
                    // position is the list index at bind time; the screen removes that index
                    // after 已看完 or 取消订阅.
                    mclickListener.ClickListener(video.getId(), video.getOpState(), position, video.getTopFlag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the six views once per created row so binding only fills them in.
     */
    static class SubscribeViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView titleView;
        TextView stateView;
        TextView seriesView;
        TextView topTagView;
        LinearLayout moreLayout;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.all_subscribe_image);
            titleView = (TextView) itemView.findViewById(R.id.all_subscribe_title);
            stateView = (TextView) itemView.findViewById(R.id.all_subscribe_state);
            seriesView = (TextView) itemView.findViewById(R.id.all_subscribe_series);
            topTagView = (TextView) itemView.findViewById(R.id.all_subscribe_top_tag);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.all_subscribe_more);
        }
    }

    /**
     * Passing null turns off the more button for every row, because the click checks for null.
     */
    public static void setImageMoreClickListener(ImageMoreClickListener listener) {
        mclickListener = listener;
    }

    public interface ImageMoreClickListener {
        /**
         * subscribe receives the video's opState and top receives its topFlag.
         */
        void ClickListener(String videoId, String subscribe, int position, String top);
    }
}
