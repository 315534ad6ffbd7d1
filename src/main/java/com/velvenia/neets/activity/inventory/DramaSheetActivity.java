/*
 * Shows one drama sheet: a header with cover, name, favorite count, creator, description and
 * record count, above a paged list of its videos. The "FLG" extra picks one of two endpoint
 * families. "0" loads the sheet through the col-videos detail and series calls and keeps the more,
 * edit and add-video controls. Any other value uses the recommend calls and keeps the favorite
 * toggle instead. The detail response fills sheetInfo and seriesTotal. Each series response
 * appends a page to items, and the scroll listener asks for the next page while seriesTotal
 * exceeds items.size(). Row actions chosen in a popup send single requests, then patch one row and
 * post EventBus events; share results come back through onNewIntent and onActivityResult.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.Interface.ReferListener;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.adapter.DramaSheetAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.DramaSheetItemBean;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.CollectionDramaEvent;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.ListViewUtls;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;
import com.velvenia.neets.views.PopviewMore;
import com.velvenia.neets.views.PopviewSelector;
import com.velvenia.neets.views.SharePopWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements four callback interfaces. initViews registers this activity through setters called on
 * CallBackUtils, DramaSheetAdapter, PopviewSelector and PopviewMore, and those classes call back
 * into it.
 */
public class DramaSheetActivity extends AppCompatActivity implements ReferListener, DramaSheetAdapter.ImageMoreClickListener, PopviewMore.PopviewMoreShareClicklistener, PopviewSelector.popItemClickListener {

    private LRecyclerView dramaList;
    private LinearLayout backButton;
    private ImageView headerBackground;
    private RoundedImageView coverImage;
    private TextView nameText;
    private TextView collectionCountText;
    private TextView creatorText;
    private TextView describeText;
    private ImageView collectionIcon;
    private ImageView shareIcon;
    private TextView seriesCountText;
    /**
     * Read from the "ID" extra and left null if it is absent. It is appended to every detail,
     * series and favorite URL and sent as colId when an item is removed.
     */
    private String sheetId;
    private DramaSheetAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * The list passed to DramaSheetAdapter at construction. Series pages are appended to it, and
     * the positions reported by the item popup index into it.
     */
    private ArrayList<DramaSheetItemBean> items = new ArrayList<>();
    private TextView collectionText;
    private ImageView moreButton;
    private TextView addVideoText;
    /**
     * Read from the "FLG" extra. The code calls equals on it in initViews and in the scroll
     * listener, so callers must supply the extra.
     */
    private String sourceFlag;
    /**
     * Stays null until a detail response parses. The share actions, the description screen and
     * removeItem read it.
     */
    private HotListBean sheetInfo;
    /**
     * The popup last opened by ClickListener. ItemClickListener and removeItem dismiss it.
     */
    private PopviewSelector selectorPopup;
    private LinearLayout collectLayout, shareLayout;
    private PopviewMore morePopup;
    private CustomProgressDialog progressDialog;
    /**
     * Time of the last accepted collect click, in milliseconds, used to throttle the favorite
     * toggle.
     */
    private long lastClickTime = 0l;
    /**
     * Set only by loadDetail and handed to the edit screen as "Title".
     */
    private String sheetTitle;
    /**
     * Kept after a share popup opens so that onNewIntent and onActivityResult can forward share
     * results to it.
     */
    private SharePopWindow sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog opens before the layout is set. Only the callbacks of loadSeries and
        // loadRecommendSeries dismiss it, so the detail requests never close it.
        progressDialog = CustomProgressDialog.show(this, "", true, null); //初始化加载
        setContentView(R.layout.activity_drama_sheet);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //view初始化
    private void initViews() {
        // Both extras are optional at this point, but sourceFlag is used unguarded further down.
        if (getIntent().hasExtra("ID"))
            sheetId = getIntent().getStringExtra("ID");
        if (getIntent().hasExtra("FLG"))
            sourceFlag = getIntent().getStringExtra("FLG");
        // These registrations must happen before the list and popups can fire, because the adapter
        // and both popup classes reach this activity only through them.
        CallBackUtils.setReferListener(this);
        DramaSheetAdapter.setImageMoreClickListener(this);
        PopviewSelector.setClickListener(this);
        PopviewMore.setClickListener(this);
        dramaList = (LRecyclerView) findViewById(R.id.drama_sheet_list);
        // The header is inflated without a parent and added to the wrapper adapter below, so it
        // scrolls together with the rows instead of staying pinned.
        View headerView = LayoutInflater.from(this).inflate(R.layout.drama_sheet_header, null, false);
        backButton = (LinearLayout) headerView.findViewById(R.id.ic_back_btn);
        headerBackground = (ImageView) headerView.findViewById(R.id.header_background_iamge);
        coverImage = (RoundedImageView) headerView.findViewById(R.id.drama_sheet_roundimage);
        nameText = (TextView) headerView.findViewById(R.id.drama_sheet_name);
        collectionCountText = (TextView) headerView.findViewById(R.id.drama_sheet_collection);
        creatorText = (TextView) headerView.findViewById(R.id.drama_sheet_create_name);
        describeText = (TextView) headerView.findViewById(R.id.tv_sheets_describe);
        collectionIcon = (ImageView) headerView.findViewById(R.id.image_collection);
        collectionText = (TextView) headerView.findViewById(R.id.collection_text);
        shareIcon = (ImageView) headerView.findViewById(R.id.image_share_drama);
        seriesCountText = (TextView) headerView.findViewById(R.id.drama_sheet_num);
        collectLayout = (LinearLayout) headerView.findViewById(R.id.linear_collect);
        collectLayout.setOnClickListener(clickListener);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_share);
        shareLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        describeText.setOnClickListener(clickListener);
        moreButton = (ImageView) headerView.findViewById(R.id.image_right_more);
        moreButton.setOnClickListener(clickListener);
        addVideoText = (TextView) headerView.findViewById(R.id.text_add_video);
        addVideoText.setOnClickListener(clickListener);
        ImageView addImage = (ImageView) headerView.findViewById(R.id.image_add);
        // Overrides the default layout params so that every row fills the list width and wraps its
        // content height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dramaList.setLayoutManager(layoutManager);
        adapter = new DramaSheetAdapter(this, items, sourceFlag);
        // The wrapper adds the header on top of the sheet adapter. Whole-list refreshes therefore
        // go through wrapperAdapter, while single-row updates call adapter.notifyItemChanged.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        wrapperAdapter.addHeaderView(headerView);
        dramaList.setAdapter(wrapperAdapter);
        // The library's own refresh and load-more are turned off, and paging is driven by the
        // scroll listener below instead.
        dramaList.setPullRefreshEnabled(false);
        dramaList.setLoadMoreEnabled(false);
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into items.
                DramaSheetItemBean item = items.get(position);
                Intent intent = new Intent();
                //判断该视频是否审核通过
                if (SPUtils.readBoolean(DramaSheetActivity.this, "AuditState")) {
                    intent.setClass(DramaSheetActivity.this, VideoDetailActivity.class);
                } else {
                    intent.setClass(DramaSheetActivity.this, UnauditStateActivity.class);
                }
                intent.putExtra("VideoId", item.getId());
                intent.putExtra("VideoName", item.getTitle());
                startActivity(intent);
            }
        });

        dramaList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging runs only at the bottom and while no page request is in flight. For
                // example, with seriesTotal 25 and pageSize 10, page 1 gives 10 items, so pageNo
                // becomes 2. After 20 items pageNo becomes 3. At 25 no request is sent, and
                // because pageNo is above 1 the no-more toast appears.
                if (ListViewUtls.isSlideToBottom(dramaList) && !loading) {
                    if (sourceFlag.equals("0")) {
                        if (seriesTotal > items.size()) {
                            pageNo++;
                            loadSeries();

                        } else if (pageNo > 1) {
                            Toast.makeText(DramaSheetActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (seriesTotal > items.size()) {
                            pageNo++;
                            loadRecommendSeries();
                        } else if (pageNo > 1) {
                            Toast.makeText(DramaSheetActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Own-sheet mode hides the favorite label and icon. The other mode hides the more button,
        // the add-video text and its image.
        if (sourceFlag.equals("0")) {
            collectionText.setVisibility(View.GONE);
            collectionIcon.setVisibility(View.GONE);
            // The detail and series requests are started together, and their replies can arrive in
            // either order. seriesTotal stays 0 until the detail arrives, so a scroll to the
            // bottom before then asks for no page.
            loadDetail();
            loadSeries();

        } else {
            moreButton.setVisibility(View.GONE);
            addVideoText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            loadRecommendDetail();
            loadRecommendSeries();

        }

    }


    /**
     * Loads the recommended sheet's header. The body is parsed twice: first as BaseResult with
     * String data, then that data string is parsed into HotListBean. Code "0" counts as success.
     * Any other code shows the server message, and an HttpResult code of -1 shows the generic
     * interface error.
     */
    private void loadRecommendDetail() {
        new HttpTask(this).execute("https://drama.example/api/col-videos-recommend/detail/" + sheetId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getCode().equals("0")) {
                        String stringData = (String) baseResult.getData();
                        if (!TextUtils.isEmpty(stringData)) {
                            sheetInfo = JSON.parseObject(stringData, new TypeReference<HotListBean>() {
                            });
                            if (StringUtil.isNotEmpty(sheetInfo.getImageUrl())) {
                                // Appending the current time as a query string gives each load a
                                // distinct URL, so the no-cache loaders fetch the current cover
                                // rather than an earlier image.
                                String url = sheetInfo.getImageUrl() + "?" + String.valueOf(System.currentTimeMillis());
                                GlideCacheUtil.getInstance().loadBlurTransFormationNoCache(DramaSheetActivity.this, url, headerBackground);
                                GlideCacheUtil.getInstance().loadIamgeNoCache(DramaSheetActivity.this, url, coverImage);

                            } else {
                                GlideCacheUtil.getInstance().loadBlurTransDefaulr(DramaSheetActivity.this, headerBackground);
                            }
                            nameText.setText(sheetInfo.getTitle());
                            collectionCountText.setText("已有" + sheetInfo.getFavoriteCount() + "收藏");
                            creatorText.setText("@" + sheetInfo.getCreateName());
                            describeText.setText(sheetInfo.getRemark());
                            seriesCountText.setText(String.valueOf(sheetInfo.getSeriesCount()) + "条记录");
                            // seriesTotal is the upper bound the scroll listener compares against
                            // items.size().
                            seriesTotal = sheetInfo.getSeriesCount();
                            // A state of 1 shows the favorited icon and label. The collect click
                            // later reads this label text to choose between adding and removing,
                            // so the label carries the toggle state.
                            if (sheetInfo.getState() == 1) {
                                collectionIcon.setBackgroundResource(R.mipmap.icon_video_collectioned_active);
                                collectionText.setText("已收藏");
                                collectionText.setTextColor(getResources().getColor(R.color.category_select_color));
                            } else {
                                collectionIcon.setBackgroundResource(R.mipmap.icon_video_collect);
                                collectionText.setText("收藏");
                                collectionText.setTextColor(getResources().getColor(R.color.umeng_black));
                            }
                        }
                    } else {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * pageNo is 1-based and is incremented before each further request. pageSize stays at 10, so
     * page n covers items (n-1)*10 through n*10-1.
     */
    private int seriesTotal = 0;
    private int pageNo = 1;
    private int pageSize = 10;
    /** True while a series page request is on its way; the scroll listener asks for no page then. */
    private boolean loading;

    /**
     * Requests page pageNo of the recommended sheet's videos and appends it to items. loading is
     * set before the request starts and cleared first thing in the callback, so a failed reply
     * still lets the next scroll retry.
     */
    private void loadRecommendSeries() {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        loading = true;
        httpTask.execute("https://drama.example/api/col-videos-recommend/series/" + sheetId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                loading = false;
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getCode().equals("0")) {
                        String stringData = (String) baseResult.getData();
                        if (!TextUtils.isEmpty(stringData)) {
                            VideoSriesResult<DramaSheetItemBean> videoSriesResult = JSON.parseObject(stringData, new TypeReference<VideoSriesResult<DramaSheetItemBean>>() {
                            });
                            List<DramaSheetItemBean> sheetItems = videoSriesResult.getList();
                            // The list is refreshed only when the page has rows. An empty page
                            // leaves the adapter alone.
                            if (sheetItems != null && sheetItems.size() != 0) {
                                items.addAll(sheetItems);
                                wrapperAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();

            }

        });
    }


    //获取收藏夹信息
    private void loadDetail() {
        new HttpTask(this).execute("https://drama.example/api/col-videos/detail/" + sheetId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getCode().equals("0")) {
                        String stringData = (String) baseResult.getData();
                        if (!TextUtils.isEmpty(stringData)) {
                            sheetInfo = JSON.parseObject(stringData, new TypeReference<HotListBean>() {
                            });
                            if (StringUtil.isNotEmpty(sheetInfo.getImageUrl())) {
                                GlideCacheUtil.getInstance().loadBlurTransFormationNoCache(DramaSheetActivity.this, sheetInfo.getImageUrl(), headerBackground);
                                GlideCacheUtil.getInstance().loadIamgeNoCache(DramaSheetActivity.this, sheetInfo.getImageUrl(), coverImage);

                            } else {
                                GlideCacheUtil.getInstance().loadBlurTransDefaulr(DramaSheetActivity.this, headerBackground);
                            }
                            nameText.setText(sheetInfo.getTitle());
                            sheetTitle = sheetInfo.getTitle();
                            collectionCountText.setText("已有" + sheetInfo.getFavoriteCount() + "收藏");
                            creatorText.setText("@" + sheetInfo.getCreateName());
                            describeText.setText(sheetInfo.getRemark());
                            seriesCountText.setText(String.valueOf(sheetInfo.getSeriesCount()) + "条记录");
                            seriesTotal = sheetInfo.getSeriesCount();

                        }
                    } else {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Own-sheet version of loadRecommendSeries, with the same loading flag handling and the same
     * dialog dismissal.
     */
    private void loadSeries() {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        loading = true;
        httpTask.execute("https://drama.example/api/col-videos/series/" + sheetId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                loading = false;
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getCode().equals("0")) {
                        String stringData = (String) baseResult.getData();
                        if (!TextUtils.isEmpty(stringData)) {
                            VideoSriesResult<DramaSheetItemBean> videoSriesResult = JSON.parseObject(stringData, new TypeReference<VideoSriesResult<DramaSheetItemBean>>() {
                            });
                            List<DramaSheetItemBean> sheetItems = videoSriesResult.getList();
                            if (sheetItems != null && sheetItems.size() != 0)
                                items.addAll(sheetItems);
                            // Unlike the recommend version, this refreshes the list whenever the
                            // data string is non-empty, even if the page has no rows.
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }
        });
    }

    //添加收藏
    private void addFavorite() {
        new HttpTask(this).execute("https://drama.example/api/col-videos/add-favorite/" + sheetId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (!baseResult.getCode().equals("0")) {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    EventBus.getDefault().post(new CollectionDramaEvent(true));
                    collectionIcon.setBackgroundResource(R.mipmap.icon_video_collectioned_active);
                    // This label text is what the next collect click compares against, so it must
                    // match the favorited text the click handler checks for.
                    collectionText.setText("已收藏");
                    collectionText.setTextColor(getResources().getColor(R.color.category_select_color));
                    Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消收藏
    public void canclerCollection() {
        new HttpTask(this).execute("https://drama.example/api/col-videos/remove-favorite/" + sheetId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (!baseResult.getCode().equals("0")) {
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    EventBus.getDefault().post(new CollectionDramaEvent(true));
                    collectionIcon.setBackgroundResource(R.mipmap.icon_video_collect);
                    collectionText.setText("收藏");
                    collectionText.setTextColor(getResources().getColor(R.color.umeng_black));
                    Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Shared by every clickable header view and dispatched on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_back_btn: //返回
                    finish();
                    break;
                case R.id.image_right_more: //更多（编辑，分享）
                    morePopup = new PopviewMore(DramaSheetActivity.this);
                    morePopup.showAtLocation((View) findViewById(R.id.layout_drama_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.linear_collect: //收藏
                    // Throttles the toggle. A click counts only if more than 1000 ms have passed
                    // since the last accepted one, and rejected clicks do not move the timestamp.
                    // For example, clicks at 0, 600 and 1200 ms: the first and third are accepted
                    // and the second gets the toast.
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        lastClickTime = System.currentTimeMillis();
                        // The user is read from stored preferences under "user". When it is
                        // missing or not logged in, the toggle is skipped and
                        // CallBackUtils.setDescribeClickListener() runs instead.
                        User user = SPUtils.getObject(DramaSheetActivity.this, "user", User.class);
                        if (user != null) {
                            if (Boolean.valueOf(user.isLogin())) {
                                // The label text is the toggle state: the plain "收藏" label means
                                // the sheet is not yet favorited, so this adds it, and any other
                                // text removes it.
                                if (collectionText.getText().toString().equals("收藏")) {
                                    addFavorite();

                                } else {
                                    canclerCollection();
                                }
                            } else {
                                CallBackUtils.setDescribeClickListener();
                            }
                        } else {
                            CallBackUtils.setDescribeClickListener();
                        }

                    } else {
                        Toast.makeText(DramaSheetActivity.this, "点击不能太频繁哦", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.text_add_video: //添加视频
                    // Result 1 tells the calling screen to continue with adding videos. Referdata
                    // returns the same result.
                    setResult(1);
                    finish();
                    break;
                case R.id.tv_sheets_describe: //查看完整简介
                    // Opens the full description only when the text view is non-empty, passing
                    // sheetInfo under "Drama".
                    if (StringUtil.isNotEmpty(describeText.getText().toString())) {
                        Intent intent = new Intent();
                        intent.setClass(DramaSheetActivity.this, DramaSheetDetailActivity.class);
                        intent.putExtra("Drama", sheetInfo);
                        startActivity(intent);
                    }
                    break;
                case R.id.linearLayout_share: //分享剧单
                    // Does nothing until a detail response has set sheetInfo. This share link
                    // carries flag=2.
                    if (sheetInfo == null) break;
                    String shareUrl = "http://drama.example/colvideolist/?colId=" + sheetInfo.getId() + "&flag=2";
                    sharePopup = new SharePopWindow(DramaSheetActivity.this, shareUrl, sheetInfo.getTitle(),
                            sheetInfo.getRemark(), sheetInfo.getImageUrl(), null, "1");
                    sharePopup.showAtLocation((View) findViewById(R.id.layout_drama_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Called back through CallBackUtils. It closes this screen with result 1, the same way as the
     * add-video text.
     */
    @Override
    public void Referdata() {
        setResult(1);
        finish();
    }

    /**
     * Called by the adapter when a row's more image is tapped. It opens the action selector for
     * that row and keeps it in selectorPopup so that the chosen action can close it.
     */
    @Override
    public void ClickListener(String title, String subscribeType, int position) {
        selectorPopup = new PopviewSelector(this, title, subscribeType, position);
        selectorPopup.showAtLocation((View) findViewById(R.id.layout_drama_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Maps the popup's action label to a request and dismisses the popup right after starting it,
     * without waiting for the reply. A label that matches none of the five leaves the popup open.
     */
    @Override
    public void ItemClickListener(String action, String id, int position) {
        if (action.equals("未看完")) { //标记整部已看
            markSeriesWatched(id, position);
            selectorPopup.dismiss();
        } else if (action.equals("已看完")) { //取消整部已看
            cancelWatched(id, position);
            selectorPopup.dismiss();
        } else if (action.equals("订阅")) { //订阅
            subscribe(id, position);
            selectorPopup.dismiss();
        } else if (action.equals("已订阅")) { //取消订阅
            unsubscribe(id, position);
            selectorPopup.dismiss();
        } else if (action.equals("删除")) { //删除
            removeItem(id, position);
            selectorPopup.dismiss();
        }
    }


    //标记整部已看
    private void markSeriesWatched(String id, final int position) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("reachAllSeries", 0);
        httpTask.execute("https://drama.example/api/subscriber/reach/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    EventBus.getDefault().post(new MarkWatchedEvent(true));
                    Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                    // position is the value captured when the popup opened, so the row is found by
                    // index at reply time. Only that row is redrawn, through the inner adapter.
                    DramaSheetItemBean item = items.get(position);
                    item.setOpState("1");
                    items.set(position, item);
                    adapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    //取消整部已看
    private void cancelWatched(String id, final int position) {
        new HttpTask(this).execute("https://drama.example/api/video/reach/cancle/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    EventBus.getDefault().post(new MarkWatchedEvent(true));
                    Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                    DramaSheetItemBean item = items.get(position);
                    item.setOpState(" ");
                    items.set(position, item);
                    adapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    //订阅
    private void subscribe(final String videoId, final int position) {
        new HttpTask(this).execute("https://drama.example/api/subscriber/" + videoId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getMessage().equals("订阅成功")) {
                        EventBus.getDefault().post(new SubscribeEvent(videoId, "0"));
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                        DramaSheetItemBean item = items.get(position);
                        item.setOpState("0");
                        items.set(position, item);
                        adapter.notifyItemChanged(position);

                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消订阅
    private void unsubscribe(final String videoId, final int position) {
        new HttpTask(this).execute("https://drama.example/api/subscriber/cancle/" + videoId, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getMessage().equals("取消订阅成功")) {
                        EventBus.getDefault().post(new SubscribeEvent(videoId, " "));
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                        DramaSheetItemBean item = items.get(position);
                        item.setOpState(" ");
                        items.set(position, item);
                        adapter.notifyItemChanged(position);

                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //删除分库条目
    private void removeItem(String id, final int position) {
        HttpTask httpTask = new HttpTask(DramaSheetActivity.this);
        JSONObject json = new JSONObject();
        json.put("colId", sheetId);
        json.put("videoId", id);
        httpTask.setBodyStr(json.toString());
        httpTask.execute("https://drama.example/api/col-videos/remove-item", "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) return;
                    if (baseResult.getMessage().equals("删除条目成功")) {
                        items.remove(position);
                        wrapperAdapter.notifyDataSetChanged();
                        Toast.makeText(DramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        // Depends on sheetInfo having been loaded by a detail request.
                        int seriesCount = sheetInfo.getSeriesCount() - 1;
                        sheetInfo.setSeriesCount(seriesCount);
                        seriesTotal = seriesCount;
                        seriesCountText.setText(seriesCount + "条记录");
                        // Scrolls to the index the removed row had, so the list keeps roughly its
                        // place after the full refresh.
                        dramaList.smoothScrollToPosition(position);
                        selectorPopup.dismiss();
                    }
                } else {
                    Toast.makeText(DramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    //更多-分享分库
    @Override
    public void PopMoreShareClicklistener() {
        morePopup.dismiss();
        // The share from the more popup uses a different link form from the header share button.
        // It also does nothing until sheetInfo is loaded.
        if (sheetInfo == null) return;
        String shareUrl = "http://drama.example/subcriberlist?recommendInventoryId=" + sheetInfo.getId();
        sharePopup = new SharePopWindow(this, shareUrl, sheetInfo.getTitle(), sheetInfo.getRemark(), sheetInfo.getImageUrl(), null, "1");
        sharePopup.showAtLocation((View) findViewById(R.id.layout_drama_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    //-更多-编辑分库
    @Override
    public void popEditDramaClicklistener() {
        Intent intent = new Intent();
        intent.setClass(this, EditDramaSheetActivity.class);
        intent.putExtra("ID", sheetId);
        intent.putExtra("Title", sheetTitle);
        startActivityForResult(intent, 0);
    }

    /**
     * Hands a new intent to the open share popup's result callback. It does nothing if no share
     * popup has been created.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sharePopup != null) {
            sharePopup.setResultCallback(intent);
        }
    }

    /**
     * Request code 0 with result 1 comes from the edit screen and triggers a fresh loadDetail.
     * Every result is then passed to the Tencent SDK when a share popup with a QQ listener exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            loadDetail();
        }
        // hand QQ share results over to the share listener
        if (sharePopup != null && sharePopup.qqShareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, sharePopup.qqShareListener);
            // For this request code, the three listed result codes also go through
            // handleResultData with the same listener.
            if (requestCode == 10100) {
                if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                    Tencent.handleResultData(data, sharePopup.qqShareListener);
                }
            }
        }
    }
}
