/*
 * Lists the user's messages page by page. getMessages requests the current page, appends the
 * parsed rows to messages, notifies the wrapper and toggles the empty-state text. MessageAdapter
 * was given messages at construction. Refresh resets page to 1 and clears the list before
 * fetching. Load-more increments page only while fewer rows than the server's total are held.
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.adapter.MessageAdapter;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.MessageBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;

/**
 * 我的消息：分页列表，下拉刷新、上拉加载更多
 */
public class Message2Activity extends BaseActivity {

    private int page = 1;
    private int pageSize = 10;
    /**
     * Server total as text, null until the first response. While it is null or empty, load-more
     * reports no more data.
     */
    private String total;
    /**
     * Handed to MessageAdapter and only ever cleared or appended in place, never replaced, so the
     * adapter always sees the same list.
     */
    private ArrayList<MessageBean> messages = new ArrayList<>();
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    private TextView emptyText;

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initComponent() {
        ((TextView) findViewById(R.id.detail_title)).setText(R.string.message_title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.message_empty);

        recyclerView = (LRecyclerView) findViewById(R.id.message_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new LRecyclerViewAdapter(new MessageAdapter(this, messages));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and notified before the request, so rows from the old pages
                // disappear at once.
                page = 1;
                messages.clear();
                recyclerAdapter.notifyDataSetChanged();
                getMessages();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 已取得的条数少于总数时才加载下一页
                if (StringUtil.isNotEmpty(total) && messages.size() < Integer.valueOf(total)) {
                    // Example: total "15" with 10 messages held requests page 2. After that, 15
                    // rows are held and the footer shows no more.
                    page++;
                    getMessages();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // Colours of the refresh header and the load-more footer.
        recyclerView.setHeaderViewColor(R.color.color_gray, R.color.umeng_text_color, R.color.color_gray);
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color, R.color.color_gray);

        getMessages();
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    /**
     * 取一页消息：data 为 {"list":[...],"total":...} 的 JSON 文本
     */
    private void getMessages() {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("pageNo", page);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute(ResourceConstants.API_MESSAGE_RECORD_URL, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult.getCode().equals("0")) {
                        String data = baseResult.getData();
                        if (!TextUtils.isEmpty(data)) {
                            VideoSriesResult<MessageBean> messageResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<MessageBean>>() {
                            });
                            // Overwritten on every page, so the load-more check uses the latest
                            // count.
                            total = messageResult.getTotal();
                            if (messageResult.getList() != null) {
                                messages.addAll(messageResult.getList());
                            }
                        }
                        // Runs even when data is empty, so a refresh that returns nothing still
                        // shows the empty text.
                        recyclerAdapter.notifyDataSetChanged();
                        emptyText.setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        Toast.makeText(Message2Activity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Message2Activity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path that ends a load, stopping the header or footer loading
                // state.
                recyclerView.refreshComplete(pageSize);
            }
        });
    }
}
