package com.velvenia.neets.adapter;

import android.view.View;

import com.velvenia.neets.model.Video;

//点击视频海报，打开详情
public class VideoImageClickListener implements View.OnClickListener {

    /**
     * Static, so the last screen that called setItemClickListener receives the clicks of every
     * poster, whichever adapter made it.
     */
    private static ItemClickListener itemClickListener;
    private Video mVideo;

    public VideoImageClickListener(Video video) {
        this.mVideo = video;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.itemClickListener(mVideo.getId(), mVideo.getTitle());
        }
    }

    public static void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void itemClickListener(String videoId, String videoName);
    }
}
