/*
 * Shows a paged list of recommended videos in an LRecyclerView that wraps a RecommendVideoAdapter
 * laid out by a VirtualLayoutManager. onCreateView finds the list and sets it up. It then sends
 * two GET requests: one for a quality list, whose items go to the adapter's HotDataChanged, and
 * one for the first page of recommendations, whose items go to DataChangeed. Reaching the end of
 * the list raises pageNo and calls loadRecommendVideos again, so pageNo is the state shared by the
 * load-more listener and the request callbacks. Both callbacks return at once when the fragment no
 * longer has an activity.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velvenia.neets.R;
import com.velvenia.neets.adapter.RecommendVideoAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HotListResut;
import com.velvenia.neets.model.result.HttpResult;

import java.util.LinkedList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecommendVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecommendVideoFragment extends Fragment {

    /**
     * Assigned in onCreateView before initRecyclerView, which configures it.
     */
    private LRecyclerView recyclerView;
    /**
     * Receives the parsed items from both load methods, so initRecyclerView must create it before
     * either callback can run.
     */
    private RecommendVideoAdapter videoAdapter;
    /**
     * Wraps videoAdapter; this wrapper, not videoAdapter itself, is the adapter set on the list.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Pages start at 1. Only the load-more listener advances this, and it does so before the
     * request is sent; a failed request steps it back, so the next load-more asks again.
     */
    private int pageNo = 1;
    /**
     * Sent with every request and passed to refreshComplete after each recommendations reply.
     */
    private int pageSize = 10;

    /**
     * Copied from the "param1" argument in onCreate; stays null when no arguments were set.
     */
    private String firstParam;
    private String secondParam;


    public RecommendVideoFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle under "param1" and "param2", which onCreate
     * reads back, so the values come back when the fragment is re-created.
     */
    public static RecommendVideoFragment newInstance(String param1, String param2) {
        RecommendVideoFragment fragment = new RecommendVideoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend_video, container, false);
        recyclerView  = (LRecyclerView) view.findViewById(R.id.lrecyclerview);
        // Must run before the loads, because their callbacks write into videoAdapter and call
        // refreshComplete on the list.
        initRecyclerView();
        loadVideoQualities();
        // The first call uses pageNo 1.
        loadRecommendVideos();
        return view;
    }

    private void initRecyclerView(){
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two linear sections of one item each, the second with a bottom margin; the adapter
        // receives them as its layout helpers.
        List<LayoutHelper> helpers = new LinkedList<>();
        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();
        linearLayoutHelper1.setItemCount(1);
        helpers.add(linearLayoutHelper1);
        LinearLayoutHelper linearLayoutHelper2 = new LinearLayoutHelper();
        linearLayoutHelper2.setItemCount(1);
        linearLayoutHelper2.setMarginBottom(36);
        helpers.add(linearLayoutHelper2);
        videoAdapter = new RecommendVideoAdapter(virtualLayoutManager,getActivity());
        videoAdapter.setLayoutHelpers(helpers);
        recyclerViewAdapter =new LRecyclerViewAdapter(videoAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Pull-to-refresh is off, so load-more is the only way to fetch again after the first
        // page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after the first page pageNo goes from 1 to 2, and the request below
                // asks for page 2.
                pageNo++;
                loadRecommendVideos();
            }
        });
        recyclerView.setFooterViewColor(R.color.category_select_color, R.color.category_select_color , android.R.color.white);
        // Hints for the footer's loading, no-more and network-error states, in that order.
        recyclerView.setFooterViewHint("正在为您加载中...", "对不起，没有更多了...", "对不起，网络不给力...");
        recyclerView.setLoadingMoreProgressStyle(22);
    }

    /**
     * The reply is wrapped twice: the outer BaseResult holds its data as a JSON string, which is
     * parsed again into a HotListResut to get the list of HotListBean.
     */
    private void loadRecommendVideos() {
        HttpTask httpTask = new HttpTask(getActivity());
        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute("https://videoapp.example/api/col-videos-recommend/list", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // Drops the reply once the fragment is detached, since the Toasts and string
                // lookups below need the activity.
                if (getActivity() == null) return;
                // A code of -1 marks a failed request; any other code means a body came back to
                // parse.
                if(result.code != -1 ){
                    BaseResult<String> dataResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>(){});
                    // A null parse leaves the callback after refreshComplete, so the footer is reset
                    // on this path too.
                    if(dataResult == null){
                        recyclerView.refreshComplete(pageSize);
                        return;
                    }
                    // Code "0" is success; any other code shows the server's message and steps
                    // pageNo back.
                    if(dataResult.getCode().equals("0")){
                        String data = dataResult.getData();
                        // Empty data or an empty list changes nothing in the adapter, and pageNo
                        // stays advanced.
                        if(!TextUtils.isEmpty(data)){
                            List<HotListBean> hotListBeans = JSON.parseObject(data, new TypeReference<HotListResut>(){}).getList();
                            if(hotListBeans != null && hotListBeans.size() > 0 ){
                                videoAdapter.DataChangeed(hotListBeans);
                            }
                        }
                    }else{
                        pageNo--;
                        Toast.makeText(getActivity(), dataResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    pageNo--;
                    Toast.makeText(getActivity(),getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Reached on every path except the detached return; the null-parse path makes the
                // same call before it returns.
                recyclerView.refreshComplete(pageSize);
            }
        });
    }

    /**
     * Uses the same request shape as loadRecommendVideos against the qualities list, but it is
     * sent only once from onCreateView. It never changes pageNo or calls refreshComplete, and its
     * items go to HotDataChanged.
     */
    private void loadVideoQualities() {
        HttpTask httpTask = new HttpTask(getActivity());
        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        httpTask.execute("https://videoapp.example/api/col-videos-recommend/list-qualities", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (getActivity() == null) return;
                if(result.code != -1 ){
                    BaseResult<String> dataResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>(){});
                    // A null parse is skipped without a message.
                    if(dataResult != null){
                        if(dataResult.getCode().equals("0")){
                            String data = dataResult.getData();
                            if(!TextUtils.isEmpty(data)){
                                List<HotListBean> hotListBeans = JSON.parseObject(data, new TypeReference<HotListResut>(){}).getList();
                                if(hotListBeans != null && hotListBeans.size() > 0 ){
                                    videoAdapter.HotDataChanged(hotListBeans);
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(), dataResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
