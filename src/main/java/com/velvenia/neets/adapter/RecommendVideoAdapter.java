/*
 * Feeds a vlayout page with two rows: row 0 is a horizontal strip of hot lists, row 1 a vertical
 * stack of recommended lists built by hand inside one LinearLayout. HotDataChanged replaces the
 * hot lists while DataChangeed appends to the recommended ones, and each refreshes only its own
 * row by position. getItemViewType turns position 0 into the strip type and any other position
 * into the stack type, and both view creation and binding branch on that. Tapping a recommended
 * list opens DramaSheetActivity for its id.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.video.VideoScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐清单：row 0 is the strip of hot lists, row 1 the paged lists 大家都在看.
 */
public class RecommendVideoAdapter extends VirtualLayoutAdapter {

    /**
     * These values are both row positions and view types, because getItemViewType returns them.
     */
    public static final int HOT_LAYOUT = 0;        //热门清单
    public static final int RECOMMEND_LAYOUT = 1;  //大家都在看

    private Context context;
    /**
     * Owned by the adapter: callers' lists are copied in, so changing them later does not change
     * what is shown.
     */
    private ArrayList<HotListBean> hotList = new ArrayList<>();
    private ArrayList<HotListBean> recommendList = new ArrayList<>();

    public RecommendVideoAdapter(@NonNull VirtualLayoutManager layoutManager, Context context) {
        super(layoutManager);
        this.context = context;
    }

    /**
     * Appends a page of recommended lists, so pages stack in the order they arrive.
     */
    public void DataChangeed(List<HotListBean> list) {
        // Nothing is deduplicated, so the same page passed twice shows twice, and no method here
        // empties this list.
        recommendList.addAll(list);
        // Row 1 is one item holding every recommended list, so the whole stack is rebuilt on each
        // change.
        notifyItemChanged(RECOMMEND_LAYOUT);
    }

    /**
     * Replaces the hot lists.
     */
    public void HotDataChanged(List<HotListBean> list) {
        hotList.clear();
        hotList.addAll(list);
        notifyItemChanged(HOT_LAYOUT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 falls through to the stack layout.
        if (viewType == HOT_LAYOUT) {
            return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_video_hot, parent, false));
        }
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotViewHolder) {
            VideoScrollView scrollView = ((HotViewHolder) holder).videoScrollView;
            scrollView.setTitle("热门HOT");
            // The strip shows no total link on this page.
            scrollView.setTotal("");
            if (hotList.size() > 0) {
                // 1: lists of others, opened with the collect control.
                scrollView.setHotVideoList(hotList, context, 1);
                scrollView.setExit();
            } else {
                scrollView.setEmpty();
            }
        } else if (holder instanceof RecommendViewHolder) {
            LinearLayout listLayout = ((RecommendViewHolder) holder).listLayout;
            // The stack is rebuilt from scratch on every bind; without clearing, each appended
            // page would add copies of all earlier lists. Each bind inflates one view per
            // recommended list.
            listLayout.removeAllViews();
            // The item is final so the click listener below can capture it.
            for (final HotListBean item : recommendList) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.recommend_drama_item, listLayout, false);
                RoundedImageView imageView = (RoundedImageView) itemView.findViewById(R.id.recommend_drama_image);
                TextView titleView = (TextView) itemView.findViewById(R.id.recommend_drama_title);
                TextView countView = (TextView) itemView.findViewById(R.id.recommend_drama_count);
                TextView creatorView = (TextView) itemView.findViewById(R.id.recommend_drama_creator);
                if (StringUtil.isNotEmpty(item.getImageUrl())) {
                    GlideCacheUtil.getInstance().loadimage(context, item.getImageUrl(), imageView);
                }
                titleView.setText(item.getTitle());
                // A series count of 12 reads 12条内容, and a creator name gets an @ in front.
                countView.setText(item.getSeriesCount() + "条内容");
                creatorView.setText("@" + item.getCreateName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.getId());
                        intent.putExtra("FLG", "1");
                        intent.setClass(context, DramaSheetActivity.class);
                        context.startActivity(intent);
                    }
                });
                listLayout.addView(itemView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives HOT_LAYOUT; position 1, or any other, gives RECOMMEND_LAYOUT.
        return position == HOT_LAYOUT ? HOT_LAYOUT : RECOMMEND_LAYOUT;
    }

    @Override
    public int getItemCount() {
        // The count comes from the layout helpers, which must cover the two rows.
        List<LayoutHelper> helpers = getLayoutHelpers();
        // With no helpers the count is 0 and nothing is shown; two helpers of one item each give
        // the two rows.
        int count = 0;
        if (helpers != null) {
            for (int i = 0; i < helpers.size(); i++) {
                count = count + helpers.get(i).getItemCount();
            }
        }
        return count;
    }

    static class HotViewHolder extends RecyclerView.ViewHolder {
        VideoScrollView videoScrollView;

        public HotViewHolder(View itemView) {
            super(itemView);
            videoScrollView = (VideoScrollView) itemView.findViewById(R.id.recommend_hot_videoscrollview);
        }
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout listLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            listLayout = (LinearLayout) itemView.findViewById(R.id.recommend_list_layout);
        }
    }
}
