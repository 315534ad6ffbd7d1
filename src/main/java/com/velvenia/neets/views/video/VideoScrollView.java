/*
 * Custom view showing a titled, horizontally scrolling row of video items, filled from either a
 * HotListBean or a Video list. BaseCustomView inflates the layout from getContentView and initView
 * binds its widgets; the other public methods switch between the row and an empty message, set the
 * title and total, and rebuild the row's children. Taps on hot-list items go to one static
 * ClickListener shared by all instances, while taps on Video items open a detail screen chosen
 * from a stored audit flag.
 */
package com.velvenia.neets.views.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseCustomView;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.model.Photo;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class VideoScrollView extends BaseCustomView {

    private TextView titleTextView;
    private TextView totalTextView;
    private LinearLayout videoLayout;
    /**
     * Static, so the last listener set through setClickListener receives taps from every instance
     * of this view.
     */
    private static ClickListener clickListener;
    private TextView emptyTextView;
    /**
     * Context from the constructor; item taps in setVideoList use the context passed to that
     * method instead.
     */
    private Context appContext;
    private HorizontalScrollView horizontalScrollView;

    private RelativeLayout relativeLayout;

    public VideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context;
    }

    @Override
    protected int getContentView() {
        return R.layout.view_video_scrollview;
    }

    @Override
    protected void initView(View view, TypedArray typedArray) {
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        totalTextView = (TextView) view.findViewById(R.id.totalTextView);
        totalTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current title text, as last set by setTitle or from the layout, with
                // an empty second argument.
                CallBackUtils.setCallBackListener(titleTextView.getText().toString(), "");
            }
        });
        videoLayout = (LinearLayout) view.findViewById(R.id.videoLayout);
        emptyTextView = (TextView) view.findViewById(R.id.tv_describe_null);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.horizontal_scrollview);
    }

    /**
     * Hides the row and shows the empty message; setExit reverses both.
     */
    public void setEmpty() {
        horizontalScrollView.setVisibility(GONE);
        emptyTextView.setVisibility(VISIBLE);
    }

    /**
     * Clears the items and shows the row but leaves the empty message as it was.
     */
    public void removeviews() {
        horizontalScrollView.setVisibility(VISIBLE);
        videoLayout.removeAllViews();
    }

    public void setExit() {
        horizontalScrollView.setVisibility(VISIBLE);
        emptyTextView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        // A null or empty title keeps the previous text.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    public void removeview() {
        videoLayout.removeAllViews();
    }

    public void setVisible() {
        // Hides the whole relative_layout block, despite the method name.
        relativeLayout.setVisibility(GONE);
    }

    public void setTotal(String total) {
        totalTextView.setText(total);
    }


    public interface ClickListener {
        void clickListener(String id, int position);
    }

    /**
     * Replaces the listener for all instances, since the field is static.
     */
    public static void setClickListener(ClickListener click) {
        clickListener = click;
    }

    //填充视频
    public void setHotVideoList(final ArrayList<HotListBean> list, final Context context, final int position) {

        // A null or empty list returns without clearing, so the previous items stay on screen.
        if (list != null && list.size() > 0) {
            videoLayout.removeAllViews();
            for (final HotListBean item : list) {
                // Inflated with no parent; addView below attaches it to the row.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.scrollview_drama_item, null);
                RoundedImageView videoImageView = (RoundedImageView) itemView.findViewById(R.id.video_list_roundedimageview);
                TextView videoNameTextView = (TextView) itemView.findViewById(R.id.tv_item_name);

                // Without an image URL the image view keeps the layout's default.
                if (StringUtil.isNotEmpty(item.getImageUrl())){
                    GlideCacheUtil.getInstance().loadIamgeNoCache(getContext(), item.getImageUrl(), videoImageView);
                }
                videoNameTextView.setText(item.getTitle());

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at tap time, so a listener set after the row was built still
                        // receives the tap; with none set the tap does nothing.
                        if (VideoScrollView.clickListener != null) {
                            // Every item in one call passes the same position, the value given by
                            // the caller, not the item's index.
                            clickListener.clickListener(item.getId(), position);
                        }

                    }
                });
                videoLayout.addView(itemView);
            }
        }
    }

    public void setVideoList(ArrayList<Video> datas, final Context context) {
        // As in setHotVideoList, a null or empty list leaves the current items untouched.
        if (datas != null && datas.size() > 0) {
            videoLayout.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                final Video video = datas.get(i);
                String photosString = video.getPhotos();
                String name = video.getTitle();
                String url = "";
                if (!TextUtils.isEmpty(photosString)) {
                    // The photos string is JSON parsed into a Photo whose large URL becomes the
                    // cover; an empty string leaves url empty, so no image is loaded.
                    Photo photo = JSON.parseObject(photosString, new TypeReference<Photo>() {
                    });
                    url = photo.getLarge();
                }
                String series = video.getSeriesText();
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_video_itemview, null);
                ImageView videoImageView = (ImageView) itemView.findViewById(R.id.videoImageView);
                TextView videoNameTextView = (TextView) itemView.findViewById(R.id.viedoNameTextView);
                TextView videoSeriesTextView = (TextView) itemView.findViewById(R.id.seriesTextView);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The "AuditState" flag is read at tap time: true opens
                        // VideoDetailActivity, otherwise UnauditStateActivity; both receive the
                        // video id and title.
                        if (SPUtils.readBoolean(context, "AuditState")) {
                            intent.setClass(context, VideoDetailActivity.class);
                        } else {
                            intent.setClass(context, UnauditStateActivity.class);
                        }
                        intent.putExtra("VideoId", video.getId());
                        intent.putExtra("VideoName", video.getTitle());
                        context.startActivity(intent);
                    }
                });


                if (!TextUtils.isEmpty(url)) {
                    GlideCacheUtil.getInstance().loadImage(getContext(), url, videoImageView);
                }
                // An empty name or series leaves the text from the inflated layout.
                if (!TextUtils.isEmpty(name)) {
                    videoNameTextView.setText(name);
                }
                if (!TextUtils.isEmpty(series)) {
                    videoSeriesTextView.setText(series);
                }
                videoLayout.addView(itemView);
            }
        }
    }
}
