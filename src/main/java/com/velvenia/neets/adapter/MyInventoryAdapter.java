package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.velvenia.neets.R;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.views.video.VideoScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的清单页：four rows fixed by position, each a strip with a title and its 全部(n) link.
 * The link reports the row's title through CallBackUtils, and MyInventoryFragment opens the
 * matching screen by that title, so the titles here must stay the ones it compares.
 */
public class MyInventoryAdapter extends VirtualLayoutAdapter {

    public static final int SUBSCRIBE_LAYOUT = 0;   //我的订阅
    public static final int CREATE_LAYOUT = 1;      //我的清单
    public static final int COLLECTION_LAYOUT = 2;  //我收藏的清单
    public static final int WATCHED_LAYOUT = 3;     //已看完

    private Context context;

    // Each section's items and the server's total for it; the lists are refilled in place.
    private ArrayList<Video> subscribeVideos = new ArrayList<>();
    private String subscribeTotal = null;
    private ArrayList<HotListBean> createList = new ArrayList<>();
    private String createTotal = null;
    private ArrayList<HotListBean> collectionList = new ArrayList<>();
    private String collectionTotal = null;
    private ArrayList<Video> watchedVideos = new ArrayList<>();
    private String watchedTotal = null;

    public MyInventoryAdapter(@NonNull VirtualLayoutManager layoutManager, Context context) {
        super(layoutManager);
        this.context = context;
    }

    //我的订阅
    public void addVideoList(ArrayList<Video> list, String total) {
        // Copied into this adapter's own list: the fragment keeps changing the one it passes.
        subscribeVideos.clear();
        subscribeVideos.addAll(list);
        subscribeTotal = total;
        notifyItemChanged(SUBSCRIBE_LAYOUT);
    }

    public void setNoVideoData() {
        subscribeVideos.clear();
        subscribeTotal = null;
        notifyItemChanged(SUBSCRIBE_LAYOUT);
    }

    //我的清单
    public void addCreateList(ArrayList<HotListBean> list, String total) {
        createList.clear();
        createList.addAll(list);
        createTotal = total;
        notifyItemChanged(CREATE_LAYOUT);
    }

    public void setNOCreateData() {
        createList.clear();
        createTotal = null;
        notifyItemChanged(CREATE_LAYOUT);
    }

    //我收藏的清单
    public void addCollectionDramaList(ArrayList<HotListBean> list, String total) {
        collectionList.clear();
        collectionList.addAll(list);
        collectionTotal = total;
        notifyItemChanged(COLLECTION_LAYOUT);
    }

    public void setNoCollectionData() {
        collectionList.clear();
        collectionTotal = null;
        notifyItemChanged(COLLECTION_LAYOUT);
    }

    //已看完
    public void addWatchList(ArrayList<Video> list, String total) {
        watchedVideos.clear();
        watchedVideos.addAll(list);
        watchedTotal = total;
        notifyItemChanged(WATCHED_LAYOUT);
    }

    public void setNoWatchedData() {
        watchedVideos.clear();
        watchedTotal = null;
        notifyItemChanged(WATCHED_LAYOUT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_inventory_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoScrollView scrollView = ((InventoryViewHolder) holder).videoScrollView;
        // A recycled strip still holds the items of the row it showed before.
        scrollView.removeview();
        switch (position) {
            case SUBSCRIBE_LAYOUT:
                scrollView.setTitle("我的订阅");
                if (subscribeVideos.size() > 0) {
                    scrollView.setVideoList(subscribeVideos, context);
                    showTotal(scrollView, subscribeTotal);
                } else {
                    showEmpty(scrollView);
                }
                break;
            case CREATE_LAYOUT:
                scrollView.setTitle("我的清单");
                if (createList.size() > 0) {
                    // 0: the user's own lists, opened with the edit controls.
                    scrollView.setHotVideoList(createList, context, 0);
                    showTotal(scrollView, createTotal);
                } else {
                    showEmpty(scrollView);
                    // The link stays, so the list screen (where lists are created) can be reached.
                    scrollView.setTotal("全部(0)");
                }
                break;
            case COLLECTION_LAYOUT:
                scrollView.setTitle("我收藏的清单");
                if (collectionList.size() > 0) {
                    // 1: others' lists, opened with the collect control.
                    scrollView.setHotVideoList(collectionList, context, 1);
                    showTotal(scrollView, collectionTotal);
                } else {
                    showEmpty(scrollView);
                }
                break;
            case WATCHED_LAYOUT:
                scrollView.setTitle("已看完");
                if (watchedVideos.size() > 0) {
                    scrollView.setVideoList(watchedVideos, context);
                    showTotal(scrollView, watchedTotal);
                } else {
                    showEmpty(scrollView);
                }
                break;
            default:
                break;
        }
    }

    // With a total of "25" the link reads 全部(25).
    private void showTotal(VideoScrollView scrollView, String total) {
        scrollView.setTotal("全部(" + total + ")");
        scrollView.setExit();
    }

    private void showEmpty(VideoScrollView scrollView) {
        scrollView.setTotal("");
        scrollView.setEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count comes from the layout helpers, which must cover the four rows.
        List<LayoutHelper> helpers = getLayoutHelpers();
        int count = 0;
        if (helpers != null) {
            for (int i = 0; i < helpers.size(); i++) {
                count = count + helpers.get(i).getItemCount();
            }
        }
        return count;
    }

    static class InventoryViewHolder extends RecyclerView.ViewHolder {
        VideoScrollView videoScrollView;

        public InventoryViewHolder(View itemView) {
            super(itemView);
            videoScrollView = (VideoScrollView) itemView.findViewById(R.id.my_inventory_videoscrollview);
        }
    }
}
