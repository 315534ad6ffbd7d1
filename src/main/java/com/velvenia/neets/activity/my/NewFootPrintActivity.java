/*
 * Shows the user's footprint history page by page. An entry can be played again, or, in editing
 * mode, checked entries can be deleted or all entries cleared. getFootPrints appends each page to
 * footPrints, the list shared with FootPrintAdapter. Item clicks depend on adapter.isEditing():
 * while editing they toggle a check, otherwise they replay the entry. Delete and clear change the
 * local list only after the server answers code "0". They then leave editing mode through
 * setEditing, which also redraws the list.
 */
package com.velvenia.neets.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.adapter.FootPrintAdapter;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.FootPrintBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹：分页列表，点一条再次播放；编辑状态下可勾选删除，或清空全部。
 */
public class NewFootPrintActivity extends BaseActivity {

    private int page = 1;
    private int pageSize = 10;
    /**
     * Server total as text. Load-more relies on it, deletes lower it, and clearing sets it to "0".
     */
    private String total;
    /**
     * Shared with FootPrintAdapter and changed only in place, so the adapter and the click
     * handlers index the same list.
     */
    private ArrayList<FootPrintBean> footPrints = new ArrayList<>();
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Holds the editing flag and the checked entries. The activity reads both for clicks and
     * deletes.
     */
    private FootPrintAdapter adapter;
    private TextView editText;
    private TextView emptyText;
    /**
     * Bar holding the clear and delete buttons, visible only while editing.
     */
    private View bottomLayout;

    @Override
    protected int getContentView() {
        return R.layout.activity_new_foot_print;
    }

    @Override
    protected void initComponent() {
        ((TextView) findViewById(R.id.detail_title)).setText(R.string.foot_print_title);
        findViewById(R.id.image_back).setOnClickListener(clickListener);
        editText = (TextView) findViewById(R.id.foot_print_edit);
        editText.setOnClickListener(clickListener);
        emptyText = (TextView) findViewById(R.id.foot_print_empty);
        bottomLayout = findViewById(R.id.foot_print_bottom);
        findViewById(R.id.foot_print_clear).setOnClickListener(clickListener);
        findViewById(R.id.foot_print_delete).setOnClickListener(clickListener);

        recyclerView = (LRecyclerView) findViewById(R.id.foot_print_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FootPrintAdapter(this, footPrints);
        recyclerAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and notified before the request, so the new page 1 is not
                // appended after old rows.
                page = 1;
                footPrints.clear();
                recyclerAdapter.notifyDataSetChanged();
                getFootPrints();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 已取得的条数少于总数时才加载下一页
                if (StringUtil.isNotEmpty(total) && footPrints.size() < Integer.valueOf(total)) {
                    // Example: total "12" with 10 held loads page 2. After that, 12 rows are held
                    // and the footer shows no more.
                    page++;
                    getFootPrints();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.color_gray, R.color.umeng_text_color, R.color.color_gray);
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color, R.color.color_gray);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While editing, a tap only toggles that row's check and redraws. It never starts
                // playback.
                if (adapter.isEditing()) {
                    adapter.toggleChecked(position);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    playFootPrint(footPrints.get(position));
                }
            }
        });

        getFootPrints();
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_back:
                    finish();
                    break;
                case R.id.foot_print_edit:
                    setEditing(!adapter.isEditing());
                    break;
                case R.id.foot_print_clear:
                    new AlertDialog.Builder(NewFootPrintActivity.this)
                            .setMessage(R.string.clear_confirm)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearFootPrints();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    break;
                case R.id.foot_print_delete:
                    // An empty selection is answered with a toast and no request.
                    if (adapter.getCheckedList().size() == 0) {
                        Toast.makeText(NewFootPrintActivity.this, getString(R.string.delete_none), Toast.LENGTH_SHORT).show();
                    } else {
                        // A copy is passed, so the removal and the total adjustment in the
                        // callback use the selection as it was when the request was sent.
                        deleteFootPrints(new ArrayList<>(adapter.getCheckedList()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches the adapter mode, button label and bottom bar together. The notify then redraws
     * every row in the new mode.
     */
    private void setEditing(boolean editing) {
        adapter.setEditing(editing);
        editText.setText(editing ? R.string.done : R.string.edit);
        bottomLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        recyclerAdapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        emptyText.setVisibility(footPrints.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 再次播放足迹里的那一集（urlFlag "2" 的地址），并再记一次足迹
     */
    private void playFootPrint(FootPrintBean footPrint) {
        List<FootPrintBean.DetailsBean> details = footPrint.getDetails();
        if (details == null || details.size() == 0) {
            return;
        }
        // Starts from the last detail's url, then the loop keeps the url of the last detail whose
        // urlFlag is "2". For flags "0","1","2" the third url plays; with no "2", the last
        // detail's url plays.
        String url = details.get(details.size() - 1).getUrl();
        for (FootPrintBean.DetailsBean detail : details) {
            if ("2".equals(detail.getUrlFlag())) {
                url = detail.getUrl();
            }
        }
        try {
            // fastjson turns the details back into text so org.json can rebuild a JSONArray for
            // getjson. The footprint is recorded before playback starts, and a parse failure skips
            // only the record, not playback.
            JSONArray detailArray = new JSONArray(JSON.toJSONString(details));
            MarkFootPrintMethod.markFootPrint(this, MarkFootPrintMethod.getjson(footPrint.getType(),
                    footPrint.getPlatform(), footPrint.getTitle(), detailArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * 取一页足迹：data 为 {"list":[...],"total":...} 的 JSON 文本，新的在前
     */
    private void getFootPrints() {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("pageNo", page);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute(ResourceConstants.API_FOOTPRINT_LOG, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult.getCode().equals("0")) {
                        String data = baseResult.getData();
                        if (!TextUtils.isEmpty(data)) {
                            VideoSriesResult<FootPrintBean> footPrintResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<FootPrintBean>>() {
                            });
                            // Overwritten on every page, so the load-more check uses the latest
                            // count.
                            total = footPrintResult.getTotal();
                            if (footPrintResult.getList() != null) {
                                footPrints.addAll(footPrintResult.getList());
                            }
                        }
                        recyclerAdapter.notifyDataSetChanged();
                        // Called after each successful response, so the empty text follows the
                        // current row count.
                        showEmpty();
                    } else {
                        Toast.makeText(NewFootPrintActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewFootPrintActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                recyclerView.refreshComplete(pageSize);
            }
        });
    }

    /**
     * 删除勾选的足迹：请求体为 {"ids":[...]}
     */
    private void deleteFootPrints(final List<FootPrintBean> checked) {
        // The checked ids go into an "ids" array. A JSONException is printed and the body is sent
        // anyway.
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (FootPrintBean footPrint : checked) {
                ids.put(footPrint.getId());
            }
            body.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTask httpTask = new HttpTask(this);
        httpTask.setBodyStr(body.toString());
        httpTask.execute(ResourceConstants.API_DELETE_FOOTPRINT, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult.getCode().equals("0")) {
                        // Removes exactly the beans that were sent for deletion.
                        footPrints.removeAll(checked);
                        if (StringUtil.isNotEmpty(total)) {
                            // Example: total "25" with 3 entries deleted becomes "22", keeping the
                            // load-more comparison consistent.
                            total = String.valueOf(Integer.valueOf(total) - checked.size());
                        }
                        // Leaving editing mode also notifies the wrapper, which redraws the list
                        // after the removal.
                        setEditing(false);
                        showEmpty();
                    }
                    Toast.makeText(NewFootPrintActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewFootPrintActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 清空全部足迹
     */
    private void clearFootPrints() {
        HttpTask httpTask = new HttpTask(this);
        // Sent with no parameters or body. The server clears every footprint of the user.
        httpTask.execute(ResourceConstants.API_CLEAR_FOOTPRINT, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult.getCode().equals("0")) {
                        footPrints.clear();
                        // "0" makes load-more report no more data until a refresh fetches the
                        // total again.
                        total = "0";
                        setEditing(false);
                        showEmpty();
                    }
                    Toast.makeText(NewFootPrintActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewFootPrintActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
