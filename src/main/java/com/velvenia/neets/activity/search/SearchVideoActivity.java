/*
 * Runs a search screen that first shows hot words fetched from the server and, once a word is
 * submitted, fills two result lists that sit behind tabs. search() resets both page counters,
 * totals and lists, then starts searchVideos and searchDramas, and each of those reads the shared
 * keyword and its own page field. Each callback appends its page, keeps the server's total, ends
 * the list's load-more state and re-evaluates the empty hint. The load-more listeners request
 * another page only while the stored total is larger than the items already held. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, so subscribe results from
 * video rows can update the matching Video in place.
 */
package com.velvenia.neets.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.adapter.CategoryRecycleerItemClickListener;
import com.velvenia.neets.adapter.CategoryRecyclerAdapter;
import com.velvenia.neets.adapter.SeachDramaAdapter;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.WordWrapView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索：先显示热门搜索词（点词即搜），输入或选中的词同时搜剧集（video/asearch）和剧单
 * （col-videos-recommend/query），结果分"剧集""剧单"两页显示，各自上拉加载下一页。
 * 剧集行打开详情（审核状态决定哪个详情页），剧单行打开剧单页；剧单的收藏按钮由 SeachDramaAdapter 自己处理。
 */
public class SearchVideoActivity extends AppCompatActivity {

    private EditText searchEdit;
    private WordWrapView hotWordsView;
    private LinearLayout hotLayout;
    /**
     * hotLayout and resultLayout are switched only by search(), which hides the hot words and
     * shows the results; nothing in this class switches them back.
     */
    private LinearLayout resultLayout;
    private TextView videoTab;
    private TextView dramaTab;
    private TextView emptyText;

    private LRecyclerView videoRecycler;
    private LRecyclerViewAdapter videoRecyclerAdapter;
    /**
     * Handed to CategoryRecyclerAdapter at construction; this class only mutates it in place
     * (clear, addAll, setOpState) and then notifies videoRecyclerAdapter, and never reassigns the
     * field.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Starts at 1 and is reset to 1 by search(); load-more increments it before the request, so
     * the second request asks for page 2.
     */
    private int videoPage = 1;
    /**
     * Server total as a string, null until the first successful response and reset to null by each
     * new search; while it is null or empty, load-more only calls setNoMore(true).
     */
    private String videoTotal = null;

    private LRecyclerView dramaRecycler;
    private LRecyclerViewAdapter dramaRecyclerAdapter;
    private ArrayList<HotListBean> dramas = new ArrayList<>();
    private int dramaPage = 1;
    private String dramaTotal = null;

    /**
     * Sent as pageSize with every request and also passed to refreshComplete when a response ends.
     */
    private int pageSize = 10;
    /**
     * 当前搜索的词，翻页时沿用。
     */
    private String keyword;
    /**
     * 当前显示的结果页：true 剧集，false 剧单。
     */
    private boolean videoTabSelected = true;

    /**
     * setContentView must come before initView because every findViewById there reads the inflated
     * layout; hot words are requested once per creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        EventBus.getDefault().register(this);
        initView();
        getHotWords();
    }

    /**
     * Unregistering matches the register in onCreate, so the bus stops delivering SubscribeEvent
     * to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the views, wires the tab, back and search buttons, builds both result lists with their
     * load-more and item-click handlers, and ends by selecting the video tab.
     */
    private void initView() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        hotWordsView = (WordWrapView) findViewById(R.id.search_hot_words);
        hotLayout = (LinearLayout) findViewById(R.id.search_hot_layout);
        resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        videoTab = (TextView) findViewById(R.id.search_tab_video);
        dramaTab = (TextView) findViewById(R.id.search_tab_drama);
        emptyText = (TextView) findViewById(R.id.search_empty);
        videoTab.setOnClickListener(clickListener);
        dramaTab.setOnClickListener(clickListener);
        findViewById(R.id.search_back).setOnClickListener(clickListener);
        findViewById(R.id.search_btn).setOnClickListener(clickListener);
        // 软键盘上的"搜索"键与搜索按钮相同
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; any other action returns
                // false so the default handling still runs. The text is trimmed, so blank input
                // reaches the empty-word toast in search().
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        //剧集结果
        videoRecycler = (LRecyclerView) findViewById(R.id.search_video_list);
        // Each list gets its own layout manager from newLayoutManager, because a RecyclerView does
        // not accept a layout manager that is already attached to another one.
        videoRecycler.setLayoutManager(newLayoutManager());
        // The wrapper LRecyclerViewAdapter provides the item-click and load-more support that is
        // used below.
        videoRecyclerAdapter = new LRecyclerViewAdapter(new CategoryRecyclerAdapter(this, videos));
        videoRecycler.setAdapter(videoRecyclerAdapter);
        // Pull-to-refresh is off, so new results arrive only through search() or load-more.
        videoRecycler.setPullRefreshEnabled(false);
        videoRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 已有 total 且还没取完才请求下一页
                if (StringUtil.isNotEmpty(videoTotal) && videos.size() < Integer.valueOf(videoTotal)) {
                    // Example: total "23" with 10 held requests page 2, with 20 held requests page
                    // 3, and with 23 held goes to setNoMore. The page is raised before
                    // searchVideos because that method reads videoPage when it builds the request.
                    videoPage++;
                    searchVideos();
                } else {
                    // No further pages are requested until search() calls setNoMore(false) again.
                    videoRecycler.setNoMore(true);
                }
            }
        });
        videoRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Video video = videos.get(position);
                Intent intent = new Intent();
                //审核状态查看对应class
                if (SPUtils.readBoolean(SearchVideoActivity.this, "AuditState")) {
                    intent.setClass(SearchVideoActivity.this, VideoDetailActivity.class);
                } else {
                    intent.setClass(SearchVideoActivity.this, UnauditStateActivity.class);
                }
                // Both detail screens receive the same two extras; only the target class depends
                // on the stored audit flag.
                intent.putExtra("VideoId", video.getId());
                intent.putExtra("VideoName", video.getTitle());
                startActivity(intent);
            }
        });

        //剧单结果
        dramaRecycler = (LRecyclerView) findViewById(R.id.search_drama_list);
        dramaRecycler.setLayoutManager(newLayoutManager());
        dramaRecyclerAdapter = new LRecyclerViewAdapter(new SeachDramaAdapter(this, dramas));
        dramaRecycler.setAdapter(dramaRecyclerAdapter);
        dramaRecycler.setPullRefreshEnabled(false);
        dramaRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same rule as the video list, applied to dramaTotal and dramas.
                if (StringUtil.isNotEmpty(dramaTotal) && dramas.size() < Integer.valueOf(dramaTotal)) {
                    dramaPage++;
                    searchDramas();
                } else {
                    dramaRecycler.setNoMore(true);
                }
            }
        });
        dramaRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 搜到的是推荐剧单，FLG "1" 与热门剧单相同
                Intent intent = new Intent();
                intent.putExtra("ID", dramas.get(position).getId());
                intent.putExtra("FLG", String.valueOf(1));
                intent.setClass(SearchVideoActivity.this, DramaSheetActivity.class);
                startActivity(intent);
            }
        });
        // Makes the video list visible, hides the drama list and, since nothing has loaded yet,
        // sets the empty hint to visible.
        selectTab(true);
    }

    /**
     * Overrides the default item params so a row view with no params of its own gets full width
     * and content height, laid out vertically.
     */
    private LinearLayoutManager newLayoutManager() {
        // 子项宽度填满、高度自适应
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * As a field initializer this runs when the instance is built, so it is already set by the
     * time initView attaches it in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_btn:
                    search(searchEdit.getText().toString().trim());
                    break;
                case R.id.search_tab_video:
                    selectTab(true);
                    break;
                case R.id.search_tab_drama:
                    selectTab(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 切换结果页，空结果提示跟随当前页。
     */
    private void selectTab(boolean video) {
        videoTabSelected = video;
        // The selected tab gets the highlight color and the other gets the black one.
        videoTab.setTextColor(getResources().getColor(video ? R.color.category_select_color : R.color.umeng_black));
        dramaTab.setTextColor(getResources().getColor(video ? R.color.umeng_black : R.color.category_select_color));
        videoRecycler.setVisibility(video ? View.VISIBLE : View.GONE);
        dramaRecycler.setVisibility(video ? View.GONE : View.VISIBLE);
        // The hint belongs to the visible list. Example: 5 videos and 0 dramas means the hint is
        // hidden on the video tab and shown after switching to the drama tab.
        showEmpty();
    }

    private void showEmpty() {
        // Checks only the list of the current tab; called after every tab switch and every search
        // response.
        boolean empty = videoTabSelected ? videos.isEmpty() : dramas.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 从第一页开始搜剧集和剧单。
     */
    private void search(String word) {
        // An empty word shows a toast and returns before anything is reset, so keyword and the
        // current results stay as they were.
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(this, getString(R.string.search_input_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the requests start because searchVideos, searchDramas and every later
        // load-more page read this field.
        keyword = word;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        hotLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Both lists are reset before any request starts, so every response appends to an empty
        // list. Each list is notified after clear so its adapter does not keep an old count, and
        // setNoMore(false) turns load-more back on after an earlier search used up its pages.
        videoPage = 1;
        videoTotal = null;
        videos.clear();
        videoRecyclerAdapter.notifyDataSetChanged();
        videoRecycler.setNoMore(false);
        dramaPage = 1;
        dramaTotal = null;
        dramas.clear();
        dramaRecyclerAdapter.notifyDataSetChanged();
        dramaRecycler.setNoMore(false);
        // The hint stays hidden while the requests are pending; the first callback decides through
        // showEmpty.
        emptyText.setVisibility(View.GONE);
        // The two requests are started one after the other, and each callback touches only its own
        // list, page and total.
        searchVideos();
        searchDramas();
    }

    /**
     * 热门搜索词：data 为 {"list":["词",...]}，每个词一个标签。
     */
    private void getHotWords() {
        new HttpTask(this).execute(ResourceConstants.HOT_WORD, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 gets a generic error toast; any other code means the body is parsed
                // as a BaseResult whose data is itself a JSON string.
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        // An unparseable or empty body is dropped without any message.
                        return;
                    }
                    // Code "0" means success; any other code shows the server's message.
                    if (baseResult.getCode().equals("0")) {
                        String data = baseResult.getData();
                        if (!TextUtils.isEmpty(data)) {
                            VideoSriesResult<String> words = JSON.parseObject(data, new TypeReference<VideoSriesResult<String>>() {
                            });
                            if (words != null && words.getList() != null) {
                                // Existing tags are removed first, so calling this again replaces
                                // the words instead of adding duplicates.
                                hotWordsView.removeAllViews();
                                for (final String word : words.getList()) {
                                    TextView wordView = (TextView) LayoutInflater.from(SearchVideoActivity.this)
                                            .inflate(R.layout.search_hot_word_item, hotWordsView, false);
                                    wordView.setText(word);
                                    wordView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Puts the word in the box with the cursor at its end,
                                            // then searches, the same as typing the word and
                                            // pressing search.
                                            searchEdit.setText(word);
                                            searchEdit.setSelection(word.length());
                                            search(word);
                                        }
                                    });
                                    hotWordsView.addView(wordView);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(SearchVideoActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SearchVideoActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 搜剧集：keyword、pageNo、pageSize，data 为 VideoResult。
     */
    private void searchVideos() {
        // Builds the request from keyword and videoPage as they are at call time.
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("keyword", keyword);
        httpTask.addParam("pageNo", videoPage);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute(ResourceConstants.API_ASEARCH_URL, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String data = baseResult.getData();
                            if (!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                });
                                if (videoResult != null) {
                                    // The total is refreshed from every page, so load-more always
                                    // compares against the latest value.
                                    videoTotal = videoResult.getTotal();
                                    ArrayList<Video> list = videoResult.getList();
                                    // An empty or missing page appends nothing and leaves the list
                                    // unchanged.
                                    if (list != null && list.size() > 0) {
                                        videos.addAll(list);
                                        videoRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(SearchVideoActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(SearchVideoActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path, failures included, so the load-more state always ends.
                videoRecycler.refreshComplete(pageSize);
                showEmpty();
            }
        });
    }

    /**
     * 搜剧单：keyword、pageNo、pageSize，data 为 {"list":[剧单],"total":...}。
     */
    private void searchDramas() {
        // Same flow as searchVideos, using dramaPage, dramaTotal and the drama list.
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("keyword", keyword);
        httpTask.addParam("pageNo", dramaPage);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute(ResourceConstants.SEACH_DRAMA, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String data = baseResult.getData();
                            if (!TextUtils.isEmpty(data)) {
                                VideoSriesResult<HotListBean> dramaResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<HotListBean>>() {
                                });
                                if (dramaResult != null) {
                                    // Kept as a string and parsed by the drama load-more listener.
                                    dramaTotal = dramaResult.getTotal();
                                    ArrayList<HotListBean> list = dramaResult.getList();
                                    if (list != null && list.size() > 0) {
                                        dramas.addAll(list);
                                        dramaRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(SearchVideoActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(SearchVideoActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path so the drama list's load-more state always ends.
                dramaRecycler.refreshComplete(pageSize);
                showEmpty();
            }
        });
    }

    /**
     * 剧集行的订阅按钮（CategoryRecycleerItemClickListener）成功后更新该行，并关掉它的进度框。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent event) {
        // Only the first video with the event's id is updated because of the break. If no result
        // has that id, nothing changes, but the list is still notified and the dialog is still
        // dismissed.
        for (Video video : videos) {
            if (video.getId().equals(event.getVideoid())) {
                video.setOpState(event.getState());
                break;
            }
        }
        videoRecyclerAdapter.notifyDataSetChanged();
        CategoryRecycleerItemClickListener.dismiss();
    }
}
