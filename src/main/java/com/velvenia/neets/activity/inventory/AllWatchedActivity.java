/*
 * Shows a paged list of videos in one of two modes, chosen by the "FLG" intent extra: "Watched"
 * loads the reach list, and any other value loads the watch logs. Both loaders fill the one
 * `videos` list that the adapter displays, store the server's row total and end the
 * pull-to-refresh or load-more state. Refresh, return from a detail screen and pin changes reset
 * `page` to 1 and clear the list before reloading. An item's more-button opens a bottom pop view,
 * and the label chosen there routes to a mark-watched, unsubscribe, pin or unpin request.
 * Mark-watched and unsubscribe remove the row in place and post EventBus events; pin changes
 * reload from page one.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.adapter.AllWatchedAdapter;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AllWatchedActivity extends AppCompatActivity implements AllWatchedAdapter.ImageMoreClickListener, AllSubscribePopView.popItemClickListener {
    /**
     * Mode from the "FLG" extra. It is compared with "Watched" on every reload path to choose
     * `getWatchedList` or `getdata`.
     */
    private String flg;
    /**
     * One-based page number placed in the request path. It is reset to 1 whenever the list is
     * cleared, and incremented only in load-more while fewer rows are held than `total`.
     */
    private int page = 1;
    private int pageSize = 10;
    private AllWatchedAdapter adapter;
    /**
     * The list the adapter shows. Loaders append to it and the subscription actions remove from it
     * by position, so it must stay in step with the adapter's notifications.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Server row count, kept as a string. It stays null until a response carries a parsed result,
     * and load-more reads it.
     */
    private String total = null;
    /**
     * The pop view opened most recently. Each more-button tap replaces it, and the action
     * callbacks dismiss it after success.
     */
    private AllSubscribePopView subscribePopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_watched);
        // Both listeners are registered through class-level setters rather than on instances, so
        // this activity receives more-button and pop-item clicks.
        AllWatchedAdapter.setImageMoreClickListener(this);
        AllSubscribePopView.setClickListener(this);
        initView();
    }

    private void initView() {
        flg = getIntent().getStringExtra("FLG");
        if (flg.equals("Watched")) {
            ((TextView) findViewById(R.id.detail_title)).setText("已看完");
            getWatchedList();
        } else {
            ((TextView) findViewById(R.id.detail_title)).setText("最近观看");
            getdata();
        }
        recyclerView = (LRecyclerView) findViewById(R.id.all_watched_recycler);
        // Overrides the default layout params so that each row fills the list's width and wraps
        // its own height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AllWatchedAdapter(this, videos);
        recyclerAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the reload keeps page 1 from being appended after the old rows.
                // The notify stops the adapter from holding positions that no longer exist.
                page = 1;
                videos.clear();
                recyclerAdapter.notifyDataSetChanged();
                if (flg.equals("Watched")) {
                    getWatchedList();
                } else {
                    getdata();
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging only proceeds once a response has set total. Until then nothing is
                // requested and the footer's loading state ends.
                if (StringUtil.isNotEmpty(total)) {
                    // Example: with total "25" and pageSize 10, after page 1 holds 10 rows page
                    // becomes 2, then 3; after page 3 holds 25 rows, 25 < 25 fails and no-more is
                    // set.
                    int allResultRows = Integer.valueOf(total);
                    if (videos.size() < allResultRows) {
                        page++;
                        if (flg.equals("Watched")) {
                            getWatchedList();
                        } else {
                            getdata();
                        }
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    recyclerView.refreshComplete(pageSize);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.color_gray, R.color.umeng_text_color, R.color.color_gray);
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color, R.color.color_gray);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into `videos`.
                Video video = videos.get(position);
                Intent toDetailIntent = new Intent();
                //审核状态查看对应class
                if (SPUtils.readBoolean(AllWatchedActivity.this, "AuditState")) {
                    toDetailIntent.setClass(AllWatchedActivity.this, VideoDetailActivity.class);
                } else {
                    toDetailIntent.setClass(AllWatchedActivity.this, UnauditStateActivity.class);
                }
                toDetailIntent.putExtra("VideoId", video.getId());
                toDetailIntent.putExtra("VideoName", video.getTitle());
                // Request code 3 is matched in `onActivityResult` to reload from page one.
                startActivityForResult(toDetailIntent, 3);
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for request code 3 whatever the result code, so changes made on the
        // detail screen show on return.
        if (requestCode == 3) {
            page = 1;
            videos.clear();
            recyclerAdapter.notifyDataSetChanged();
            if (flg.equals("Watched")) {
                getWatchedList();
            } else {
                getdata();
            }
        }
    }

    /**
     * GETs one page of the reach list for `page` and `pageSize`. The body parses as a `BaseResult`
     * whose data is a further JSON string holding the total and the rows, so parsing happens
     * twice. The refresh state is ended on each path that returns normally.
     */
    public void getWatchedList() {

        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://video-service.example/api/video/reach/" + page + "/" + pageSize, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 marks a failed request and shows the generic interface error. Any
                // other code means a body came back.
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    // A body that does not parse still ends the refresh, or the header and footer
                    // would keep spinning.
                    if (baseResult == null) {
                        recyclerView.refreshComplete(pageSize);
                        return;
                    }
                    // Only code "0" is success; other codes show the server's message.
                    if (baseResult.getCode().equals("0")) {
                        String videoResults = baseResult.getData();
                        if (!TextUtils.isEmpty(videoResults)) {
                            VideoResult videoResult = JSON.parseObject(videoResults, new TypeReference<VideoResult>() {
                            });
                            if (videoResult != null) {
                                // `total` updates whenever a result parses, even when its list is
                                // empty. That is what lets load-more reach the no-more branch.
                                total = videoResult.getTotal();
                                ArrayList<Video> list = videoResult.getList();
                                // An empty or absent page adds nothing and skips the notify.
                                if (list != null && list.size() > 0) {
                                    videos.addAll(list);
                                    recyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AllWatchedActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // `pageSize` is passed to `refreshComplete` as the number of items the page
                // requested.
                recyclerView.refreshComplete(pageSize);
            }
        });

    }

    /**
     * Same flow as `getWatchedList`, but against the watch-log path. It also hands the mode to the
     * adapter before notifying.
     */
    public void getdata() {

        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://video-service.example/api/videoSeries/watchlogs/" + page + "/" + pageSize, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        recyclerView.refreshComplete(pageSize);
                        return;
                    }
                    if (baseResult.getCode().equals("0")) {
                        String videoResults = baseResult.getData();
                        if (!TextUtils.isEmpty(videoResults)) {
                            VideoResult videoResult = JSON.parseObject(videoResults, new TypeReference<VideoResult>() {
                            });
                            if (videoResult != null) {
                                total = videoResult.getTotal();
                                ArrayList<Video> list = videoResult.getList();
                                if (list != null && list.size() > 0) {
                                    videos.addAll(list);
                                    // Passes the mode to the adapter before it redraws the new
                                    // rows.
                                    adapter.setFlg(flg);
                                    recyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AllWatchedActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                recyclerView.refreshComplete(pageSize);
            }
        });

    }

    @Override
    public void ClickListener(String videoId, String opState, int position, String topFlag) {
        // The video id, position and top flag go to the pop view, which passes the id and position
        // back through `ItemClickListener`. The op state is not used.
        subscribePopView = new AllSubscribePopView(this, videoId, position,topFlag);
        // Anchored to the root view, at the bottom and centred horizontally.
        subscribePopView.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void ItemClickListener(String label, String id, int position) {
        // Routes by the exact label text of the pop item. A label matching none of the four does
        // nothing.
        if (label.equals("已看完")) {
            reachSubscriber(id, position);
        } else if (label.equals("取消订阅")) {
            cancelSubscribe(id, position);
        }else if (label.equals("置顶")) {
            enableTop(id);
        }else if (label.equals("取消置顶")) {
            cancelTop(id);
        }
    }

    /**
     * POSTs the unpin request. On code "0" it dismisses the pop view, shows the message and
     * reloads from page one through `getdata`. Failures and other codes show nothing.
     */
    private void cancelTop(String id){
        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://video-service.example/api/videos/cancel-top/" + id, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getCode().equals("0")) {
                        if(subscribePopView != null){
                            subscribePopView.dismiss();
                        }
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        // Clearing and resetting the page before reloading makes the new order
                        // replace the old rows instead of extending them.
                        videos.clear();
                        recyclerAdapter.notifyDataSetChanged();
                        page = 1;
                        getdata();
                    }
                }
            }
        });
    }

    /**
     * POSTs the pin request with the same success handling as `cancelTop`: dismiss, message, then
     * a full reload from page one through `getdata`.
     */
    private void enableTop(String id){
        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://video-service.example/api/videos/enable-top/" + id, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getCode().equals("0")) {
                        if(subscribePopView != null){
                            subscribePopView.dismiss();
                        }
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        videos.clear();
                        recyclerAdapter.notifyDataSetChanged();
                        page = 1;
                        getdata();
                    }
                }
            }
        });
    }

    /**
     * GETs the mark-watched request for one item, with "reachAllSeries" set to 0. On success it
     * posts two events and removes the row at the position captured when the pop view opened.
     */
    private void reachSubscriber(String id, int position) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("reachAllSeries", 0);
        httpTask.execute("https://video-service.example/api/subscriber/reach/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    // Only code "0" counts as success; any other code shows the server's message.
                    if (!baseResult.getCode().equals("0")) {
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The two events let EventBus subscribers elsewhere update their state.
                    EventBus.getDefault().post(new MarkWatchedEvent(true));
                    EventBus.getDefault().post(new SubscribeEvent(id, "1"));
                    Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    // Removal relies on `position` still indexing the same video. A reload between
                    // opening the pop view and this reply would shift it.
                    videos.remove(position);
                    recyclerAdapter.notifyItemRemoved(position);
                    recyclerAdapter.notifyDataSetChanged();
                    if (subscribePopView != null) {
                        subscribePopView.dismiss();
                    }
                } else {
                    Toast.makeText(AllWatchedActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * GETs the unsubscribe request. Success is decided by the message equalling a fixed string,
     * not by the code. A non-matching message leaves the row and the pop view as they are, with no
     * toast.
     */
    private void cancelSubscribe(String id, int position) {
        HttpTask httpTask = new HttpTask(this);
        httpTask.execute("https://video-service.example/api/subscriber/cancle/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getMessage().equals("取消订阅成功")) {
                        // Posts a subscribe event for this id with a single-space state, where
                        // mark-watched posts "1".
                        EventBus.getDefault().post(new SubscribeEvent(id, " "));
                        Toast.makeText(AllWatchedActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        videos.remove(position);
                        recyclerAdapter.notifyItemRemoved(position);
                        recyclerAdapter.notifyDataSetChanged();
                        if (subscribePopView != null) {
                            subscribePopView.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(AllWatchedActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
