/*
 * Shows a header strip of the user's watch log above a paged list of subscribed series, and
 * handles per-row actions from a pop-up menu. getdata fills the header and getlist appends pages
 * to videoList, which the adapter shows through an LRecyclerViewAdapter wrapper. page, totalCount
 * and videoList are shared by load-more, pull-to-refresh, the pin and unpin actions and the return
 * from AllWatchedActivity; every full reload clears the list, resets page to 1 and calls both
 * fetches. A row action runs in order: ClickListener builds and shows popView, then
 * ItemClickListener dismisses it and sends one request, whose success handler either removes the
 * row locally or reloads everything.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.Interface.TextViewClickListener;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.adapter.AllSubscribeAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.AllSubscribePopView;
import com.velvenia.neets.views.video.VideoScrollView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives three kinds of callbacks (header title clicks, row "more" image clicks and pop menu
 * item clicks), all registered through static setters in initViews.
 */
public class AllSubscribeActivity extends AppCompatActivity implements TextViewClickListener, AllSubscribeAdapter.ImageMoreClickListener, AllSubscribePopView.popItemClickListener {

    private LRecyclerView recyclerView;
    private AllSubscribeAdapter videoAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private VideoScrollView videoScrollView;
    private AllSubscribePopView popView;
    private ImageView backToTopButton;
    /**
     * One-based page number for getlist; only load-more raises it, and every full reload sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Page size for both endpoints, also passed to refreshComplete to end the header or footer
     * loading state.
     */
    private int pageSize = 10;
    /**
     * The same list instance is handed to AllSubscribeAdapter, so changing it must be followed by
     * a notify call on lRecyclerAdapter.
     */
    private ArrayList<Video> videoList = new ArrayList<>();
    /**
     * Total from the latest getlist response, kept as a string and null until the first success; a
     * reload does not clear it.
     */
    private String totalCount = null;
    /**
     * Only read when getdata builds its URL, so the header always requests this same page.
     */
    private int watchLogPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subscribe);
        initViews();
        // Both requests start together. Whichever answers first renders first, and load-more stays
        // inactive until getlist has stored totalCount.
        getdata();
        getlist();
    }

    /**
     * Listener registration goes through static setters, so callbacks reach whichever instance
     * registered last; onActivityResult registers this one again for that reason.
     */
    private void initViews() {
        CallBackUtils.setMtvClickListener(this);
        AllSubscribePopView.setClickListener(this);
        AllSubscribeAdapter.setImageMoreClickListener(this);
        recyclerView = (LRecyclerView) findViewById(R.id.all_subscribe_recycler);
        TextView txtTitle = (TextView) findViewById(R.id.detail_title);
        txtTitle.setText("我的订阅");
        // The inflated header is added to the wrapper adapter, so the watch-log strip scrolls with
        // the list and is kept on reload; only its contents are replaced.
        View headerView = LayoutInflater.from(this).inflate(R.layout.all_subscribe_header, null, false);
        videoScrollView = (VideoScrollView) headerView.findViewById(R.id.allsubscribe_videoScrollView);
        videoScrollView.setTitle("最近观看");
        backToTopButton = (ImageView) findViewById(R.id.btn_to_top);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        // With these default params, rows inflated without a parent stretch to the full width and
        // wrap their height.
        LinearLayoutManager manager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                //需要改写的这个方法
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } ;
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        videoAdapter = new AllSubscribeAdapter(videoList, this);

        lRecyclerAdapter = new LRecyclerViewAdapter(videoAdapter);
        lRecyclerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages are fetched only once totalCount has been set, and totalCount is set
                // by getlist from the subscriptions' response. Until then, load-more only ends the
                // footer's loading state. Integer.valueOf throws NumberFormatException if the total
                // is not numeric.
                if(StringUtil.isNotEmpty(totalCount)){
                    // Example: with totalCount "25" and 20 loaded rows, page goes to 3 and is
                    // fetched; with 25 loaded, the footer switches to its no-more hint.
                    if(videoList.size() < Integer.valueOf(totalCount)){
                        // page is advanced only here, so getlist below requests the next page.
                        page++;
                        getlist();
                    }else {
                        recyclerView.setNoMore(true);
                    }
                }else {
                    recyclerView.refreshComplete(pageSize);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header strip is emptied before getdata fills it again, and the list is
                // cleared and redrawn before page is reset, so the next getlist response is
                // appended to an empty list.
                videoScrollView.removeview();
                videoList.clear();
                lRecyclerAdapter.notifyDataSetChanged();
                page = 1;
                getdata();
                getlist();
            }
        });
        recyclerView.setHeaderViewColor(R.color.color_gray, R.color.umeng_text_color,R.color.color_gray);//设置 头部加载颜色
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color, R.color.color_gray);//设置底部加载颜色
        recyclerView.setFooterViewHint("正在为您加载中...","对不起，没有更多了...","对不起，网络不给力...");
        recyclerView.setLoadingMoreProgressStyle(23);//设置底部加载样式
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into videoList; the audit flag in
                // shared preferences chooses between the two detail screens, and both receive the
                // video's id and title.
                Video video = videoList.get(position);
                Intent intent = new Intent();
                if(SPUtils.readBoolean(AllSubscribeActivity.this,"AuditState")){
                    intent.setClass(AllSubscribeActivity.this,VideoDetailActivity.class);
                }else {
                    intent.setClass(AllSubscribeActivity.this,UnauditStateActivity.class);
                }
                intent.putExtra("VideoId",video.getId());
                intent.putExtra("VideoName",video.getTitle());
                startActivity(intent);
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemPosition = manager.findLastVisibleItemPosition();
                // The button shows only when the last visible position equals the list size plus
                // two. For example, with 10 videos it shows at position 12 and hides at any other;
                // an empty list always hides it.
                if((visibleItemPosition==(videoList.size()+2))&&videoList.size()>0){
                    //滑动到最后一行显示返回顶部浮标
                    backToTopButton.setVisibility(View.VISIBLE);
                }else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests one page of the watch log and puts it into the header strip; the list below is not
     * changed.
     */
    public void getdata() {
        HttpTask task = new HttpTask(this);
        String url = "https://api.videoapp.example/api/videoSeries/watchlogs/" + watchLogPage + "/" + pageSize;
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 on the transport result counts as a failed request and only toasts
                // the common error string; otherwise the body is parsed in two steps, first the
                // envelope and then its data string as a VideoResult.
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseRtn != null) {
                        // Only the string code "0" counts as success; any other code shows the
                        // server's message, and a body that parses to null is ignored without a
                        // toast.
                        if (baseRtn.getCode().equals("0")) {
                            String data = baseRtn.getData();
                            if (!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                });
                                if (videoResult != null) {
                                    ArrayList<Video> list = videoResult.getList();
                                    // An empty watch log shows the empty state.
                                    if (list != null && list.size() > 0) {
                                        videoScrollView.setVideoList(list,AllSubscribeActivity.this);
                                        // The label shows the server's total, not the size of the
                                        // returned list, so it can be larger than the number of
                                        // videos in the strip.
                                        videoScrollView.setTotal("全部(" + videoResult.getTotal() + ")");
                                        videoScrollView.setExit();
                                    } else {
                                        videoScrollView.setTotal("");
                                        videoScrollView.setEmpty();
                                    }

                                }
                            }
                        } else {
                            Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests the current page of subscribed series and appends it to videoList. It never clears
     * the list, so every full reload clears it and resets page before calling this.
     */
    public void getlist() {
        HttpTask task = new HttpTask(this);
        String url = "https://api.videoapp.example/api/videoSeries/recentlyUpdated/" + page + "/" + pageSize;
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    // A body that parses to null stops the loading indicator and returns with no
                    // toast.
                    if(baseRtn==null){
                        recyclerView.refreshComplete(pageSize);
                        return;
                    }
                    if (baseRtn.getCode().equals("0")) {
                        String data = baseRtn.getData();
                        if (!TextUtils.isEmpty(data)) {
                            VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                            });
                            if (videoResult != null) {
                                ArrayList<Video> list = videoResult.getList();
                                // The total is stored before the list is checked, so an empty page
                                // still records it. For example, a total of "0" makes the next
                                // load-more show no more, because 0 < 0 is false.
                                totalCount = videoResult.getTotal();
                                if (list != null && list.size() > 0) {
                                    videoList.addAll(list);
                                    lRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // This runs on every path (the early return for a null body runs it first), so the
                // refresh or load-more indicator also stops after error toasts.
                recyclerView.refreshComplete(pageSize);
            }
        });
    }

    @Override
    public void ClickListener(String videoId, String subscribe, int position, String top) {
        // A new pop view is built for each click with the row's id, position and pin flag, and it
        // replaces the one in popView, which ItemClickListener later dismisses.
        popView = new AllSubscribePopView(this,videoId,position,top);
        popView.showAtLocation((View) findViewById(R.id.layout_all_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    @Override
    public void ItemClickListener(String labelName, String videoId, int position) {
        if(labelName.equals("已看完")){
            popView.dismiss();
            markAsWatched(videoId,position);
        }else if(labelName.equals("取消订阅")){
            popView.dismiss();
            cancelSubscription(videoId,position);
        }else if(labelName.equals("置顶")){
            popView.dismiss();
            enableTop(videoId);
        }else if(labelName.equals("取消置顶")){
            popView.dismiss();
            cancelTop(videoId);
        }
    }

    /**
     * Removes the pin with a POST. On code "0" it shows the message and reloads both the list from
     * page 1 and the header; any other code, or a null body, does nothing.
     */
    private void cancelTop(String videoId) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://api.videoapp.example/api/videos/cancel-top/" + videoId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseRtn != null) {
                        if (baseRtn.getCode().equals("0")) {
                            Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                            // Pinning changes the order of the whole list, so the list is reloaded
                            // from page 1 instead of moving one row.
                            videoList.clear();
                            lRecyclerAdapter.notifyDataSetChanged();
                            page = 1;
                            getlist();
                            getdata();
                        }
                    }
                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pins the series with a POST. Success is handled exactly as in cancelTop: a toast and then a
     * full reload from page 1.
     */
    private void enableTop(String videoId) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://api.videoapp.example/api/videos/enable-top/" + videoId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseRtn != null) {
                        if (baseRtn.getCode().equals("0")) {
                            Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                            videoList.clear();
                            lRecyclerAdapter.notifyDataSetChanged();
                            page = 1;
                            getlist();
                            getdata();
                        }
                    }
                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks the series as watched, sending reachAllSeries as 0. On success it posts two events on
     * the default EventBus, removes the row locally and refreshes the header; on a nonzero code it
     * only shows the message.
     */
    private void markAsWatched(final String videoId, final int position) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("reachAllSeries",0);
        String url = "https://api.videoapp.example/api/subscriber/reach/" + videoId;
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseRtn != null && baseRtn.getCode().equals("0")) {
                        EventBus.getDefault().post(new MarkWatchedEvent(true));
                        // The "1" status goes out with the video id so that other EventBus
                        // subscribers can update their own copy of this series.
                        EventBus.getDefault().post(new SubscribeEvent(videoId,"1"));
                        Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                        // The size check only protects an empty list; position comes from the pop
                        // view and is used as a videoList index.
                        if (videoList.size() > 0) {
                            videoList.remove(position);
                            lRecyclerAdapter.notifyItemRemoved(position);
                        }
                        // Removing a row shifts the rows after it, so a full redraw follows the
                        // single-item removal notice; getdata runs because marking a series
                        // watched can change the watch log.
                        lRecyclerAdapter.notifyDataSetChanged();
                        getdata();
                    } else if (baseRtn != null) {
                        Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Cancels the subscription with a GET. Success is judged by an exact match on the returned
     * message text rather than by the code, so any other message, including a server error, shows
     * nothing.
     */
    private void cancelSubscription(final String videoId, final int position) {
        HttpTask httpTask = new HttpTask(this);
        String url = "https://api.videoapp.example/api/subscriber/cancle/" + videoId;
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseRtn = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseRtn != null && baseRtn.getMessage().equals("取消订阅成功")) {
                        // The event carries a single-space status where markAsWatched sends "1",
                        // so subscribers can tell the two cases apart.
                        EventBus.getDefault().post(new SubscribeEvent(videoId," "));
                        Toast.makeText(AllSubscribeActivity.this, baseRtn.getMessage(), Toast.LENGTH_LONG).show();
                        if (videoList.size() > 0) {
                            videoList.remove(position);
                            lRecyclerAdapter.notifyItemRemoved(position);
                        }
                        lRecyclerAdapter.notifyDataSetChanged();
                        getdata();
                    }
                } else {
                    Toast.makeText(AllSubscribeActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void TVClickListener(String tvName,String showText) {
        if(tvName.equals("最近观看")){
            Intent intent = new Intent();
            intent.setClass(this,AllWatchedActivity.class);
            intent.putExtra("FLG","Subscribe");
            startActivityForResult(intent,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes only from TVClickListener, and resultCode is ignored, so any return
        // from that screen reloads both the header and the list from page 1.
        if(requestCode==0){
            // AllWatchedActivity took over the pop view's static listener
            AllSubscribePopView.setClickListener(this);
            videoScrollView.removeview();
            videoList.clear();
            lRecyclerAdapter.notifyDataSetChanged();
            page = 1;
            getdata();
            getlist();
        }
    }
}
