/*
 * Shows one paged list of drama lists, chosen by the FLG extra. "Create" selects the user's own
 * lists and shows the create and delete controls; any other value, or none, selects the collected
 * lists. getdata requests page number page with pageSize rows and appends the rows to dramas,
 * which the inner DramaAdapter reads directly. Load-more only advances page while dramas holds
 * fewer rows than the server's total. Pull-to-refresh and every EventBus subscriber go through
 * reload, so the list is rebuilt from page 1 rather than patched. Deleting goes from a confirm
 * dialog to a POST, then removes the row locally and lowers total by one.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velvenia.neets.R;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.event.AddItemSuccessEvent;
import com.velvenia.neets.model.event.CollectionDramaEvent;
import com.velvenia.neets.model.event.CreateDramaEvent;
import com.velvenia.neets.model.event.DeleteEvent;
import com.velvenia.neets.model.event.EditDramaSheetEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部清单。FLG "Create"：我的清单（col-videos/list），可新建（CreateNewDramaActivity）和删除（col-videos/delete）；
 * FLG "Collect"：我收藏的清单（col-videos/favorite-list）。点一行打开 DramaSheetActivity，
 * 自建清单 FLG "0"、收藏的清单 FLG "1"。剧单页返回结果 1（去添加视频）时，本页也以结果 1 关闭，
 * 由 MyInventoryFragment 切到分类页。
 */
public class AllDramaSheetActivity extends AppCompatActivity {
    /**
     * Set from the FLG extra in initView. isCreate compares it with "Create", so a missing extra
     * means the collected-lists mode.
     */
    private String flg;
    /**
     * One-based page number sent as pageNo. Load-more increments it and reload resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as the page size of each request and also handed to refreshComplete when a load ends.
     */
    private int pageSize = 10;
    /**
     * Server-reported row count, kept as text. It stays null until the first page arrives, and a
     * null or empty value makes load-more report no more data instead of asking for the next page.
     * A successful delete lowers it locally.
     */
    private String total = null;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Shared backing list. The adapter binds and counts from it, item clicks index into it, and
     * every page response is appended to it.
     */
    private ArrayList<HotListBean> dramas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_drama_sheet);
        // The four subscribers below need registration for the whole life of the activity.
        // onDestroy unregisters it so the bus stops delivering to a finished activity.
        EventBus.getDefault().register(this);
        initView();
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isCreate() {
        return "Create".equals(flg);
    }

    private void initView() {
        // Must run before any isCreate call, including those in getdata and in the adapter,
        // because flg starts out null.
        flg = getIntent().getStringExtra("FLG");
        TextView titleView = (TextView) findViewById(R.id.all_drama_title);
        TextView createButton = (TextView) findViewById(R.id.all_drama_create);
        if (isCreate()) {
            titleView.setText(getString(R.string.my_drama));
            createButton.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 新建成功时它发 CreateDramaEvent，这里据此刷新
                    Intent intent = new Intent();
                    intent.setClass(AllDramaSheetActivity.this, CreateNewDramaActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            titleView.setText(getString(R.string.collect_drama));
        }
        findViewById(R.id.all_drama_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (LRecyclerView) findViewById(R.id.all_drama_recycler);
        // Default layout params are overridden so each row fills the width and wraps its height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The library wrapper adds the pull-to-refresh header and the load-more footer around
        // DramaAdapter. Data-change notifications therefore go to recyclerAdapter, not to the
        // inner adapter.
        recyclerAdapter = new LRecyclerViewAdapter(new DramaAdapter(this));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with total "23" and 20 rows held, page goes from 2 to 3 and the next
                // request brings the last 3 rows. Once all 23 rows are held, the footer switches
                // to no-more.
                if (StringUtil.isNotEmpty(total) && dramas.size() < Integer.valueOf(total)) {
                    page++;
                    getdata();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position is used directly as an index into dramas.
                intent.putExtra("ID", dramas.get(position).getId());
                // DramaSheetActivity gets "0" for an own list and "1" for a collected one. Request
                // code 0 is what onActivityResult checks for.
                intent.putExtra("FLG", isCreate() ? "0" : "1");
                intent.setClass(AllDramaSheetActivity.this, DramaSheetActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 剧单页的"添加视频"返回 1：交给 MyInventoryFragment 切到分类页
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Order matters here. Clearing dramas and nulling total before getdata keeps page 1 from being
     * appended after stale rows. setNoMore(false) re-enables the footer that load-more may have
     * switched off.
     */
    private void reload() {
        page = 1;
        total = null;
        dramas.clear();
        recyclerAdapter.notifyDataSetChanged();
        recyclerView.setNoMore(false);
        getdata();
    }

    /**
     * 取一页清单（pageNo、pageSize），data 为 {"list":[剧单],"total":...}。
     */
    private void getdata() {
        // result.code -1 marks a failed request. Otherwise the body is parsed as a BaseResult
        // whose data is JSON text, and that text is parsed a second time into the list and total.
        // Only code "0" appends rows; any other code shows the server's message.
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("pageNo", page);
        httpTask.addParam("pageSize", pageSize);
        String url = isCreate() ? ResourceConstants.API_GETCREATE_LIST : ResourceConstants.API_COLLECTION_DRAMA_LIST;
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getCode().equals("0")) {
                        String data = baseResult.getData();
                        if (!TextUtils.isEmpty(data)) {
                            VideoSriesResult<HotListBean> listResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<HotListBean>>() {
                            });
                            if (listResult != null) {
                                // Overwritten on every page, so the load-more check always uses
                                // the latest count from the server.
                                total = listResult.getTotal();
                                ArrayList<HotListBean> list = listResult.getList();
                                if (list != null && list.size() > 0) {
                                    dramas.addAll(list);
                                    recyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(AllDramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AllDramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Reached after the success path and both error toasts, so the refresh header or
                // load-more footer stops its loading state.
                recyclerView.refreshComplete(pageSize);
            }
        });
    }

    /**
     * The bean is captured for the dialog callback, so the row that was tapped is the one deleted,
     * even if the list changes meanwhile.
     */
    private void confirmDelete(final HotListBean drama) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_drama_confirm))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDrama(drama);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 删除自建清单：POST {"colId":清单id}。成功后移除该行并发 DeleteEvent。
     */
    private void deleteDrama(final HotListBean drama) {
        // The list id goes in a raw JSON body set with setBodyStr, not as a request parameter.
        HttpTask httpTask = new HttpTask(this);
        JSONObject json = new JSONObject();
        json.put("colId", drama.getId());
        httpTask.setBodyStr(json.toString());
        httpTask.execute(ResourceConstants.API_DELETE_LIST, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getCode().equals("0")) {
                        // Removes the bean this row was bound to. The adapter is notified just
                        // below, after total is adjusted.
                        dramas.remove(drama);
                        if (StringUtil.isNotEmpty(total)) {
                            // Keeps total in step with dramas for the load-more comparison.
                            // Example: total "11" with 11 rows becomes "10" with 10 rows after one
                            // delete.
                            total = String.valueOf(Integer.valueOf(total) - 1);
                        }
                        recyclerAdapter.notifyDataSetChanged();
                        // Tells other subscribers about the deletion. This activity has no
                        // subscriber for DeleteEvent, so it does not reload here.
                        EventBus.getDefault().post(new DeleteEvent(true));
                    }
                    // Shown for both success and a rejection, with the server's own message.
                    Toast.makeText(AllDramaSheetActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AllDramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each subscriber runs on the main thread and reloads only in the mode its event concerns.
     * This one needs both a create event and the own-lists mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CreateDramaEvent(CreateDramaEvent event) {
        if (event.isCreate() && isCreate()) {
            reload();
        }
    }

    /**
     * Any edit event reloads the own-lists mode, with no flag on the event checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EditDramaSheetEvent(EditDramaSheetEvent event) {
        if (isCreate()) {
            reload();
        }
    }

    /**
     * A successful add-item event reloads the own-lists mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddItemSuccess(AddItemSuccessEvent event) {
        if (event.isAddSuccess() && isCreate()) {
            reload();
        }
    }

    /**
     * Collection changes matter only to the collected-lists mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CollectionDramaEvent(CollectionDramaEvent event) {
        if (!isCreate()) {
            reload();
        }
    }

    /**
     * 清单行：封面、标题、条数、创建者；我的清单带删除。
     */
    private class DramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Used when loading cover images.
         */
        private Context context;

        DramaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DramaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_drama_sheet_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the outer activity's dramas, so getItemCount and binding always reflect that
            // one list.
            final HotListBean drama = dramas.get(position);
            DramaViewHolder viewHolder = (DramaViewHolder) holder;
            viewHolder.name.setText(StringUtil.isNotEmpty(drama.getTitle()) ? drama.getTitle() : "");
            // The content count is followed by a fixed "条内容" suffix. A creator name gets an "@"
            // prefix, and an empty one leaves the field blank.
            viewHolder.count.setText(drama.getSeriesCount() + "条内容");
            viewHolder.creator.setText(StringUtil.isNotEmpty(drama.getCreateName()) ? "@" + drama.getCreateName() : "");
            GlideCacheUtil.getInstance().loadImageNoCorner(context, drama.getImageUrl(), viewHolder.cover);
            // Visibility and listener are both set on every bind. A recycled row therefore never
            // keeps the delete target or visibility of an earlier position.
            if (isCreate()) {
                viewHolder.delete.setVisibility(View.VISIBLE);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(drama);
                    }
                });
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return dramas.size();
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not look them up again.
     */
    static class DramaViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView cover;
        TextView name;
        TextView count;
        TextView creator;
        TextView delete;

        DramaViewHolder(View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.all_drama_cover);
            name = (TextView) itemView.findViewById(R.id.all_drama_name);
            count = (TextView) itemView.findViewById(R.id.all_drama_count);
            creator = (TextView) itemView.findViewById(R.id.all_drama_creator);
            delete = (TextView) itemView.findViewById(R.id.all_drama_delete);
        }
    }
}
