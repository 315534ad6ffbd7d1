/*
 * Shows a filterable, paged list of videos. Category rows loaded from the server fill two panels:
 * a header panel inside the list and a floating navigation panel. Picking an item in either panel
 * updates one filter field, clears the list and requests page 1 again. searchVideos sends every
 * filter plus pageIndex and pageSize, and its callback appends results to the shared videos list
 * that the adapter displays. selectedFilters keeps one single-entry map per chosen tag, in pick
 * order, to build the summary label. initView registers with EventBus and shows the progress
 * dialog that each search callback dismisses; onDestroyView undoes the registration and clears the
 * static item listener.
 */
package com.velvenia.neets.activity.detail;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseFragment;
import com.velvenia.neets.activity.search.SearchVideoActivity;
import com.velvenia.neets.adapter.CategoryRecycleerItemClickListener;
import com.velvenia.neets.adapter.CategoryRecyclerAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Category;
import com.velvenia.neets.model.CategoryItem;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.MoreEndVideoEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;
import com.velvenia.neets.views.category.CategoryFatherView;
import com.velvenia.neets.views.category.CategoryLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the static CategoryLineView item listener in initData, so filter taps in both
 * category panels arrive at itemOnClickListener.
 */
public class CategoryFragment extends BaseFragment implements CategoryLineView.ItemOnClickListener {
    private LRecyclerView recyclerView;
    private ImageView searchButton;
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Each map holds one tag-to-label entry. List order is the order in which tags were first
     * picked, and setText joins the labels in that order.
     */
    private ArrayList<Map<String, String>> selectedFilters = new ArrayList<>();
    private CategoryRecyclerAdapter adapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private CustomProgressDialog progressDialog;
    private CategoryFatherView navigationCategoryView;
    private CategoryFatherView headerCategoryView;
    private LinearLayout textLayout;
    private LinearLayout stickyBar;
    private LinearLayout emptyLayout;
    private TextView categoryText;
    /**
     * 1-based page number. It is reset to 1 on refresh, on a filter change and on the end-state
     * event, and incremented on load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String stateFilter = "";//完结状态（1是完结）
    private String typeFilter = "";//内容类型
    private String countryFilter = "";//区域
    private String yearFilter = "";//年代
    private String weekFilter = "";//状态（当前状态）
    private String orderFilter = "";//排序
    /**
     * Replaced by each successful category response. updateItemColors changes its items in place
     * and rebuilds both panels from it.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * True while a request started by a filter tap is pending. It tells the empty-data branch of
     * searchVideos to clear the list instead of keeping the items already loaded.
     */
    private boolean filterChanged = false;
    /**
     * Records that the navigation panel has replaced the summary text, so the next scroll-state
     * change can swap them back.
     */
    private boolean categoryPanelOpen = false;
    /**
     * Guards showStickyBar and hideStickyBar so visibility is set and logged only when it actually
     * changes.
     */
    private boolean stickyBarVisible = false;
    /**
     * Set on the first successful category response that has data. Later reloads still replace
     * categories, but they do not hand the list to the panels again.
     */
    private boolean categoriesLoaded = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_index_category;
    }

    @Override
    protected void initView(View v) {
        // Each searchVideos callback dismisses this dialog, including the early return when the
        // envelope is null.
        progressDialog = CustomProgressDialog.show(getActivity(), "", true, null);
        // Must happen before SubscribeEvent or MoreEndVideoEvent is posted, or those events will
        // not reach this fragment.
        EventBus.getDefault().register(this);
        initData(v);
        // The two requests run independently, so the video list does not wait for the categories
        // to arrive.
        getSearchCategory();
        searchVideos();

    }


    /**
     * Binds the views, wires the click, refresh, load-more and scroll listeners, and builds the
     * adapter chain over the shared videos list.
     */
    public void initData(View v) {
        recyclerView = (LRecyclerView) v.findViewById(R.id.category_lrecycle);
        searchButton = (ImageView) v.findViewById(R.id.searchBtn);
        stickyBar = v.findViewById(R.id.category_behandbar);
        textLayout = v.findViewById(R.id.category_text_layout);
        categoryText = v.findViewById(R.id.category_text);
        navigationCategoryView = v.findViewById(R.id.navigation_categor_father_yview);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the summary text swaps it for the full navigation panel; the scroll
                // listener reverses this.
                categoryPanelOpen = true;
                textLayout.setVisibility(View.GONE);
                navigationCategoryView.setVisibility(View.VISIBLE);
            }
        });
        searchButton.setOnClickListener(searchClickListener);


        // Inflated with no parent and added as the LRecyclerView header, so the header category
        // panel and the empty-state layout scroll with the list.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.category_list_header, null, false);
        headerCategoryView = (CategoryFatherView) headerView.findViewById(R.id.list_categoryView);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.linear_null);
        CategoryLineView.setItemOnClickListener(this);
        //子项默认宽度填满、高度自适应
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the same videos list object, so each add to or clear of that list
        // only needs notifyDataSetChanged on the wrapper.
        adapter = new CategoryRecyclerAdapter(getActivity(), videos);
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        lRecyclerAdapter.addHeaderView(headerView);

        //设置 adapter
        recyclerView.setAdapter(lRecyclerAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh restarts at page 1 and keeps the current filters. Categories are
                // fetched again only while the category list is empty.
                pageIndex = 1;
                filterChanged = false;
                videos.clear();
                lRecyclerAdapter.notifyDataSetChanged();
                if (categories.size() > 0)
                    searchVideos();
                else {
                    getSearchCategory();
                    searchVideos();
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Advances to the next page; searchVideos appends the results. filterChanged is
                // false so that an empty page keeps the items already shown.
                pageIndex++;
                filterChanged = false;
                searchVideos();
            }
        });

        //设置网络异常监听
        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Retries with the current pageIndex, which a failed load-more will already have
                // advanced.
                searchVideos();
            }
        });
        //设置头部加载颜色
        recyclerView.setHeaderViewColor(R.color.common_bg_color, R.color.umeng_text_color, R.color.common_bg_color);
        //设置底部加载颜色
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color, R.color.common_bg_color);
        //设置底部加载文字提示
        recyclerView.setFooterViewHint("正在为您加载中...", "对不起，没有更多了...", "对不起，网络不给力...");

        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setRefreshProgressStyle(23);
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Video video = videos.get(position);
                // The stored "AuditState" flag picks the target activity. Both targets receive the
                // same VideoId and VideoName extras.
                Intent intent = new Intent();
                /**审核模块*/
                if (SPUtils.readBoolean(getActivity(), "AuditState")) {
                    intent.setClass(getActivity(), VideoDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), UnauditStateActivity.class);
                }
                intent.putExtra("VideoId", video.getId());
                intent.putExtra("VideoName", video.getTitle());

                startActivity(intent);

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any change of scroll state closes an open navigation panel and brings back the
                // summary text.
                if (categoryPanelOpen) {
                    categoryPanelOpen = false;
                    navigationCategoryView.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions 0 and 1 are the first two rows of the wrapped adapter. While either is
                // the first visible row the sticky bar stays hidden; from position 2 on it is
                // shown.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position == 1 || position == 0) {
                    hideStickyBar();
                } else {
                    showStickyBar();
                }
            }
        });
    }

    /**
     * Opens the search screen; initData assigns it to the search button.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
            startActivity(intent);
        }
    };

    private void showStickyBar() {
        if (stickyBarVisible == false) {
            stickyBarVisible = true;
            stickyBar.setVisibility(View.VISIBLE);
            Log.e("显示导航栏", "。。。。");
        }

    }

    private void hideStickyBar() {
        if (stickyBarVisible == true) {
            stickyBarVisible = false;
            stickyBar.setVisibility(View.GONE);
            Log.e("隐藏导航栏", "。。。。");
        }

    }

    /**
     * Fetches all filter categories, marks the first item of each category as selected, and on the
     * first success gives the list to both panels.
     */
    public void getSearchCategory() {
        final String url = "https://videoapp.example/api/video/allCategories";
        HttpTask httpTask = new HttpTask(getActivity());
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                // A code of -1 marks a failed request. Any other code goes on to parse the
                // envelope, whose data field is itself a JSON string.
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });

                    if (baseResult != null) {
                        // "0" means success in the envelope. Any other code shows the server's
                        // message instead.
                        if (baseResult.getCode().equals("0")) {

                            String result = baseResult.getData();
                            if (!TextUtils.isEmpty(result)) {
                                // Replaces the field with the newly parsed list, so
                                // updateItemColors and onRefresh work with the latest response.
                                categories = JSON.parseObject(result, new TypeReference<ArrayList<Category>>() {
                                });
                                if (categories != null && categories.size() != 0) {
                                    for (Category category : categories) {
                                        ArrayList<CategoryItem> lists = category.getLists();
                                        if (lists != null && lists.size() > 0) {
                                            for (int i = 0; i < lists.size(); i++) {
                                                CategoryItem item = lists.get(i);
                                                // Index 0 is highlighted as the default choice in
                                                // each category. Every other item is explicitly
                                                // unset, which clears any earlier selection.
                                                if (i == 0) {
                                                    item.setColor(true);
                                                } else {
                                                    item.setColor(false);
                                                }
                                                lists.set(i, item);
                                            }
                                        }
                                    }
                                }
                                //首次进入加载默认分类数据
                                if (!categoriesLoaded) {
                                    categoriesLoaded = true;
                                    headerCategoryView.setList(categories);
                                    navigationCategoryView.setList(categories);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Requests one page with all six filter values. The callback appends the results to videos, or
     * shows the empty state when there is no data. Every path through the callback ends the
     * refresh or load-more state and dismisses the dialog.
     */
    public void searchVideos() {

        HttpTask httpTask = new HttpTask(getActivity());
        httpTask.addParam("pageNo", pageIndex);
        httpTask.addParam("pageSize", pageSize);
        httpTask.addParam("state", stateFilter);
        httpTask.addParam("type", typeFilter);
        httpTask.addParam("country", countryFilter);
        httpTask.addParam("year", yearFilter);
        httpTask.addParam("week", weekFilter);
        httpTask.addParam("order", orderFilter);
        String url = "https://videoapp.example/api/video/searchByES";
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        // A body that does not parse into an envelope must still end the loading
                        // state, so these calls are repeated before the early return.
                        recyclerView.refreshComplete(pageSize);
                        progressDialog.dismiss();
                        return;
                    }

                    if (baseResult.getCode().equals("0")) {
                        String result = baseResult.getData();
                        if (!TextUtils.isEmpty(result)) {
                            VideoResult videoResult = JSON.parseObject(result, new TypeReference<VideoResult>() {
                            });
                            // Items are appended in server order. After a filter tap, videos has
                            // already been cleared, so page 1 starts from an empty list.
                            ArrayList<Video> list = videoResult.getList();
                            if (list != null && list.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                videos.addAll(list);
                            }

                            // Runs even when the page had no items, so a list cleared by a filter
                            // tap is redrawn.
                            lRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            // Empty data shows the empty state unless items are still listed, and
                            // the list is cleared only when a filter change started the request.
                            if (filterChanged || videos.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (filterChanged) {
                                videos.clear();
                                lRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Ends the refresh or load-more state and dismisses the dialog from initView. A null
                // BaseResult does the same before it returns early.
                recyclerView.refreshComplete(pageSize);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called by the category panels with the server value (param), the category tag and the
     * displayed label (name). Each known tag stores param in its filter field, clears the list,
     * re-highlights the items, requests page 1 and updates the summary. For example, a tap with
     * tag "year" sets yearFilter and then applyFilter("year", name) adds or replaces the "year"
     * entry. An unknown tag changes only filterChanged and pageIndex.
     */
    @Override
    public void itemOnClickListener(String param, String tag, String name) {

        // Set before searchVideos runs, so an empty response clears the list and shows the empty
        // state.
        filterChanged = true;
        pageIndex = 1;
        if (tag.equals("state")) {
            stateFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);

        } else if (tag.equals("type")) {
            typeFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);
        } else if (tag.equals("country")) {
            countryFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);
        } else if (tag.equals("week")) {
            weekFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);
        } else if (tag.equals("year")) {
            yearFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);
        } else if (tag.equals("order")) {
            orderFilter = param;
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors(name, tag);
            searchVideos();
            applyFilter(tag, name);
        }
    }

    /**
     * Works only in the category whose getParam equals the tag: items whose name equals the label
     * are highlighted and the rest are cleared. Other categories keep their highlights. Both
     * panels are then emptied and refilled from categories.
     */
    private void updateItemColors(String filterName, String filterTag) {
        for (Category category : categories) {
            ArrayList<CategoryItem> lists = category.getLists();
            if (filterTag.equals(category.getParam()) && lists != null && lists.size() > 0) {

                for (int i = 0; i < lists.size(); i++) {
                    CategoryItem item = lists.get(i);
                    if (item.getName().equals(filterName)) {
                        item.setColor(true);
                    } else {
                        item.setColor(false);

                    }
                    lists.set(i, item);
                }
            }
        }
        headerCategoryView.remove();
        navigationCategoryView.remove();
        headerCategoryView.setList(categories);
        navigationCategoryView.setList(categories);
    }

    /**
     * The "不限" label removes the tag's entry from selectedFilters; any other label adds or
     * replaces that entry. The summary text is rebuilt afterwards.
     */
    private void applyFilter(String param, String text) {

        if (text.equals("不限")) {
            removeSelection(param);
        } else {
            putSelection(param, text);
        }
        setText();
    }

    /**
     * With no entries it shows "全部分类". Otherwise it joins the labels in list order with "."
     * between them; for example, entries with labels "X" then "Y" give "X.Y". The text is set on
     * every pass of the loop, so the last pass leaves the full string.
     */
    public void setText() {
        if (selectedFilters.size() == 0) {
            categoryText.setText("全部分类");
        } else {
            String text = "";
            for (int i = 0; i < selectedFilters.size(); i++) {
                Map<String, String> map = selectedFilters.get(i);
                Set<String> set = map.keySet();
                for (String key : set) {
                    String value = map.get(key);
                    if (i + 1 != selectedFilters.size()) {
                        text += value + ".";
                    } else {
                        text += value;
                    }
                    categoryText.setText(text);

                }
            }
        }
    }

    /**
     * Removes the map whose key equals param. putSelection keeps at most one map per tag.
     */
    private void removeSelection(String param) {
        for (int i = 0; i < selectedFilters.size(); i++) {
            Map<String, String> map = selectedFilters.get(i);
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (param.equals(key)) {
                    selectedFilters.remove(i);
                }
            }
        }
    }

    /**
     * Overwrites the label of an existing entry for the tag and keeps its position in the list.
     * matches counts hits, so an unseen tag is appended at the end.
     */
    private void putSelection(String param, String text) {
        int matches = 0;
        for (int i = 0; i < selectedFilters.size(); i++) {
            Map<String, String> map = selectedFilters.get(i);
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (param.equals(key)) {
                    matches++;
                    map.clear();
                    map.put(key, text);
                    selectedFilters.set(i, map);
                    break;
                }
            }
        }
        // Zero matches means the tag is new.
        if (matches == 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(param, text);
            selectedFilters.add(map);
        }
    }

    /**
     * 订阅通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent s) {

        // Sets the op state on the first listed video whose id matches the event, then redraws the
        // list.
        String videoId = s.getVideoid();
        String opState = s.getState();
        for (Video video : videos) {
            if (video.getId().equals(videoId)) {
                video.setOpState(opState);
                break;
            }
        }

        lRecyclerAdapter.notifyDataSetChanged();
        CategoryRecycleerItemClickListener.dismiss();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView. Clearing the static item listener stops later
        // panel taps from reaching this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
        CategoryLineView.setItemOnClickListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoreEndVideoEvent(MoreEndVideoEvent s) {
        pageIndex = 1;
        String key = s.getKey();
        if (StringUtil.isNotEmpty(key)) {
            stateFilter = "1";
            videos.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            updateItemColors("完结", "state");
            searchVideos();
            applyFilter("state", "完结");
        }
    }

}
