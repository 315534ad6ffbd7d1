/*
 * Shows four lists in one vertical list built by MyInventoryAdapter: subscribed videos, created
 * lists, favorited lists and watched videos. Each list has its own GET request. Its callback
 * unwraps a JSON envelope, parses the envelope's data string a second time, and either hands the
 * rows and total to the adapter or tells the adapter that list is empty. The four loads run when
 * the view is created and on pull-to-refresh, and some of them run again when EventBus events
 * arrive. The subscription list is also kept in videoList and total, so an unsubscribe event can
 * be applied without a request. Caption clicks reach TVClickListener through CallBackUtils and
 * open the matching full-list screen.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.Interface.TextViewClickListener;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.adapter.MyInventoryAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.AddItemSuccessEvent;
import com.velvenia.neets.model.event.CollectionDramaEvent;
import com.velvenia.neets.model.event.CreateDramaEvent;
import com.velvenia.neets.model.event.DeleteEvent;
import com.velvenia.neets.model.event.EditDramaSheetEvent;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.DimenUtil;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Use the {@link MyInventoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyInventoryFragment extends Fragment implements TextViewClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back; the two sides must use the same
     * strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate, and left null when no bundle was set.
     */
    private String firstParam;
    private String secondParam;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private MyInventoryAdapter adapter;
    /**
     * Local copy of the last non-empty subscription response. SubscribeEvent edits it in place and
     * passes it back to the adapter together with total.
     */
    private ArrayList<Video> videoList = new ArrayList<>();

    /**
     * Subscription count as the server sent it, kept as a string. It is null after an empty
     * response, and SubscribeEvent then skips its local removal.
     */
    private String total;

    /**
     * Android recreates fragments through this no-argument constructor, so any settings must
     * travel in the arguments bundle.
     */
    public MyInventoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyInventoryFragment.
     */
    public static MyInventoryFragment newInstance(String param1, String param2) {
        // Values put in the arguments bundle survive the fragment being recreated by the system,
        // unlike constructor arguments.
        MyInventoryFragment fragment = new MyInventoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_inventory, container, false);
        // Both views must be found before initViews, which configures them.
        recyclerView = view.findViewById(R.id.my_inventory_recycler);
        swipeRefreshLayout = view.findViewById(R.id.inventory_swiprefresh);
        // initViews creates the adapter, so it must run before the loads whose callbacks write
        // into it.
        initViews();
        // The four requests are independent. Each callback fills only its own part of the adapter,
        // so they may finish in any order.
        getMySubscribeList();
        getCreateList();
        getCollectionDrama();
        getWatchedList();
        return view;
    }

    /**
     * Connects this fragment to the click callback and the event bus, sets up pull-to-refresh, and
     * creates the layout manager and adapter.
     */
    private void initViews() {
        // Routes caption clicks to TVClickListener. onActivityResult sets it again after the
        // subscription screen returns.
        CallBackUtils.setMtvClickListener(this);//回调
        // Registration lasts until onDestroy, where it is removed, so a recreated view finds it
        // already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //下拉刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull shows the spinner and reloads all four lists after a delay.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                //下拉刷新时加载数据
                Handler handler = new Handler();
                // The callback waits 1200 ms. It then starts the four requests and stops the
                // spinner right after starting them, not when the responses come back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMySubscribeList();
                        getCreateList();
                        getCollectionDrama();
                        getWatchedList();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        // Manage RecyclerView
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Layout helpers for the adapter
        final List<LayoutHelper> helpers = new LinkedList<>();

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // The helper is told to lay out four items, the same number as the lists this fragment
        // loads.
        linearLayoutHelper.setItemCount(4);
        // The 12 dp gap is converted to pixels for the current screen density by DimenUtil.
        linearLayoutHelper.setDividerHeight(DimenUtil.dip2px(getActivity(), 12));
        helpers.add(linearLayoutHelper);

        // The adapter receives the layout manager, which it needs for the helper-based layout set
        // on the next line.
        adapter = new MyInventoryAdapter(layoutManager, getActivity());
        adapter.setLayoutHelpers(helpers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 我的订阅列表
     */
    public void getMySubscribeList() {
        // A result code of -1 means the request failed and brings a short generic toast. Otherwise
        // the body is a BaseResult whose code "0" means success, and any other code shows the
        // server's message.
        HttpTask task = new HttpTask(getActivity());
        String url = "https://api.video-app.example/api/video/subscribe/1/10";
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                    // The answer may arrive after the user has left: there is no activity to show
                    // it in then.
                    if (getActivity() == null) {
                        return;
                    }
                    // When the envelope does not parse (null) nothing changes and no toast is
                    // shown.
                    if (result.code != -1) {
                        BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                        });
                        if (baseResult != null) {
                            if (baseResult.getCode().equals("0")) {
                                // data is itself a JSON string, so it is parsed a second time into
                                // the list and its total.
                                String data = (String) baseResult.getData();
                                // An empty data string leaves both the adapter and videoList as
                                // they were.
                                if (!TextUtils.isEmpty(data)) {
                                    VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                    });
                                    ArrayList<Video> list = videoResult.getList();
                                    if (list != null && list.size() > 0) {
                                        // videoList is cleared before it is refilled, so a new
                                        // response replaces the old rows instead of adding to
                                        // them.
                                        videoList.clear();
                                        videoList.addAll(list);
                                        total = videoResult.getTotal();
                                        adapter.addVideoList(videoList, total);
                                    } else {
                                        // With an empty list the adapter shows the empty state,
                                        // and videoList and total are emptied with it.
                                        videoList.clear();
                                        total = null;
                                        adapter.setNoVideoData();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }

            }
        });
    }

    /**
     * Uses the same envelope handling as getMySubscribeList, but keeps no local copy: the rows and
     * total go straight to the adapter, or the watched part is marked empty.
     */
    public void getWatchedList() {
        HttpTask task = new HttpTask(getActivity());
        String url = "https://api.video-app.example/api/video/reach/1/10";
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (getActivity() == null) {
                    return;
                }
                if (result.code != -1) {
                    BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String data = (String) baseResult.getData();

                            if (!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                });
                                ArrayList<Video> list = videoResult.getList();
                                if (list != null && list.size() > 0) {
                                    adapter.addWatchList(list, videoResult.getTotal());
                                } else {
                                    adapter.setNoWatchedData();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Loads the favorited lists. Its data parses as a VideoSriesResult of HotListBean rather than
     * as videos, and an empty list marks the favorites part empty.
     */
    public void getCollectionDrama() {
        HttpTask task = new HttpTask(getActivity());
        String url = "https://api.video-app.example/api/col-videos/favorite-list";
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (result.code != -1) {
                        BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                        });
                        if (baseResult != null) {
                            if (baseResult.getCode().equals("0")) {
                                String data = (String) baseResult.getData();

                                if (!TextUtils.isEmpty(data)) {
                                    VideoSriesResult<HotListBean> listResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<HotListBean>>() {
                                    });
                                    ArrayList<HotListBean> list = listResult.getList();
                                    if (list != null && list.size() > 0) {
                                        adapter.addCollectionDramaList(list, listResult.getTotal());
                                    } else {
                                        adapter.setNoCollectionData();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }

            }
        });
    }

    /**
     * Loads the lists the user created. It has the same shape as getCollectionDrama but a
     * different endpoint and a different adapter part.
     */
    public void getCreateList() {
        HttpTask task = new HttpTask(getActivity());
        String url = "https://api.video-app.example/api/col-videos/list";
        task.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (result.code != -1) {
                        BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                        });
                        if (baseResult != null) {
                            if (baseResult.getCode().equals("0")) {
                                String data = (String) baseResult.getData();

                                if (!TextUtils.isEmpty(data)) {
                                    VideoSriesResult<HotListBean> listResult = JSON.parseObject(data, new TypeReference<VideoSriesResult<HotListBean>>() {
                                    });
                                    ArrayList<HotListBean> list = listResult.getList();
                                    if (list != null && list.size() > 0) {
                                        adapter.addCreateList(list, listResult.getTotal());
                                    } else {
                                        adapter.setNOCreateData();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }

    /**
     * 订阅剧集/取消订阅剧集
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent event) {
        if (StringUtil.isNotEmpty(event.getState())) {
            if (event.getState().equals("0")) {
                getMySubscribeList();
            } else if (event.getState().equals("1") && StringUtil.isNotEmpty(total)) {
                // Only the first entry with the event's id is removed. The break ends the loop at
                // once, so it never continues over the shifted list.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getId().equals(event.getVideoid())) {
                        videoList.remove(videoList.get(i));
                        break;
                    }
                }

                // Removing one subscription lowers total by one, e.g. "7" becomes "6". Without a
                // total no subscription is shown, so there is nothing to remove.
                total = String.valueOf(Integer.valueOf(total) - 1);
                // The shortened list and the lowered total are pushed to the adapter without a new
                // request.
                adapter.addVideoList(videoList, total);
            }
        } else {
            getMySubscribeList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MarkWatchedEvent(MarkWatchedEvent event) {
        if (event.isWhatched()) {
            getMySubscribeList();
            getWatchedList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CollectionDramaEvent(CollectionDramaEvent event) {
        getCollectionDrama();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EditDramaSheetEvent(EditDramaSheetEvent event) {
        getCreateList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        if (event.isDelete()) {
            getCreateList();
            getCollectionDrama();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CreateDramaEvent(CreateDramaEvent event) {
        if (event.isCreate()) {
            getCreateList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddItemSuccess(AddItemSuccessEvent event) {
        if (event.isAddSuccess()) {
            getCreateList();
        }
    }

    /**
     * Unregistering here pairs with the isRegistered check in initViews. After destroy the bus no
     * longer calls this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void TVClickListener(String text, String type) {
        if (text.equals("我的清单")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AllDramaSheetActivity.class);
            intent.putExtra("FLG", "Create");
            startActivityForResult(intent, 1);
        } else if (text.equals("我收藏的清单")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AllDramaSheetActivity.class);
            intent.putExtra("FLG", "Collect");
            startActivity(intent);
        } else if (text.equals("我的订阅")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AllSubscribeActivity.class);
            startActivityForResult(intent, 0);
        } else if (text.equals("已看完")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AllWatchedActivity.class);
            intent.putExtra("FLG", "Watched");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            // Sets this fragment again as the click listener held by CallBackUtils.
            CallBackUtils.setMtvClickListener(this);
        } else if (requestCode == 1) {
            // Result code 1 from the created-list screen switches the host to its category view.
            // The cast requires the host activity to be a MainFrameActivity.
            if (resultCode == 1) {
                ((MainFrameActivity) getActivity()).switchToCategory();
            }
        }
    }
}
