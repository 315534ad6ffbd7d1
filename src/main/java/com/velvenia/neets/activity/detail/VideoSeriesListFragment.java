/*
 * Lists the video series for one video inside a fragment, built from three arguments: list type,
 * initial list and videoId. List type "0" shows the passed list, unless the static flag
 * VideoSeriesListAdapter.isoperte is set, in which case it fetches page 1 with a direction
 * parameter. Any other list type is parsed as a page number and fetched. Tapping a row opens
 * VideoSeriesChildActivity for a result. A result of 2 marks that row as recently watched and sets
 * isoperte, so later type "0" loads come from the server. seriesList is the adapter's backing
 * list, and every load replaces its contents in place.
 */
package com.velvenia.neets.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.NewBaseFragment;
import com.velvenia.neets.adapter.VideoSeriesListAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.VideoSeriesBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.views.CustomListView;

import java.util.ArrayList;

public class VideoSeriesListFragment extends NewBaseFragment {

    /**
     * Set by lazyLoad right before loadSeries reads it into the URL.
     */
    private int pageIndex;
    private int pageSize = 10;
    private ArrayList<VideoSeriesBean> seriesList = new ArrayList<>();
    private VideoSeriesListAdapter adapter;
    private String listType;
    private ArrayList<VideoSeriesBean> initialList;
    private CustomListView listView;
    private View rootView;
    /**
     * lazyLoad does nothing until this is true, because the list and the adapter exist only after
     * onCreateView.
     */
    private boolean viewCreated = false;
    /**
     * Position of the last tapped row. onActivityResult marks it when the child screen returns
     * result 2.
     */
    private int selectedIndex = 0;
    private String videoId;

    public static VideoSeriesListFragment newInstance(String param1, ArrayList<VideoSeriesBean> param2,
                                                      String param3) {
        VideoSeriesListFragment fragment = new VideoSeriesListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putSerializable("param2", param2);
        args.putString("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getString("param1");
            initialList = (ArrayList<VideoSeriesBean>) getArguments().getSerializable("param2");
            videoId = getArguments().getString("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so it is inflated only once. onDestroyView
        // detaches it so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_series_list, container, false);
        }
        viewCreated = true;
        listView = rootView.findViewById(R.id.video_desc_list);
        // A new adapter is built on every onCreateView, but always over the same seriesList.
        adapter = new VideoSeriesListAdapter(getActivity(), seriesList, listType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        lazyLoad();
        return rootView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final VideoSeriesBean seriesBean = seriesList.get(position);
            Intent intent = new Intent();
            intent.putExtra("videoSeriesId",  seriesBean.getId());
            intent.putExtra("videoName",  seriesBean.getName());
            intent.putExtra("videoId", seriesBean.getVideoId());
            intent.setClass(getActivity(), VideoSeriesChildActivity.class);
            // 打开子页面，子页面中点击后，改变当前页面最近观看
            startActivityForResult(intent, 1);
            selectedIndex = position;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    // 子页面返回判断
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 changes anything. All flags are cleared first, so exactly
        // one row ends up marked.
        if (requestCode == 1 && resultCode == 2) {
            // 重置选中项
            for (int i = 0; i < seriesList.size(); i++) {
                seriesList.get(i).setRecentlyWatch(false);
            }
            // 选中当前项
            seriesList.get(selectedIndex).setRecentlyWatch(true);
            adapter.notifyDataSetChanged();
            // isoperte is static, so setting it affects the type "0" load of every instance of
            // this fragment.
            VideoSeriesListAdapter.isoperte = true;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadSeries(int direction) {
        HttpTask httpTask = new HttpTask(getActivity());
        httpTask.addParam("enable", 3);
        // The direction parameter is sent only when it is 1, which happens on the type "0" path
        // after a recently-watched change.
        if (direction == 1) {
            httpTask.addParam("direction", direction);
        }
        // The path is videoId, page, size, e.g. page 3 with size 10 requests the third block of
        // ten.
        String requestUrl = "https://videos.example/api/videoSeries/list/" + videoId + "/"
                + pageIndex + "/" + pageSize;
        httpTask.execute(requestUrl, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> result = JSON.parseObject(
                            httpResult.result, new TypeReference<BaseResult<String>>() {
                            });
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            String data = result.getData();
                            if (!TextUtils.isEmpty(data)) {
                                VideoSriesResult<VideoSeriesBean> seriesResult = JSON.parseObject(data,
                                        new TypeReference<VideoSriesResult<VideoSeriesBean>>() {
                                        });
                                ArrayList<VideoSeriesBean> dataList = seriesResult.getList();
                                // An empty or missing list leaves the current rows in place rather
                                // than clearing them.
                                if (dataList != null && dataList.size() > 0) {
                                    seriesList.clear();
                                    seriesList.addAll(dataList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (viewCreated) {
            if (listType.equals("0")) {
                // 初始化
                pageIndex = 1;
                // 默认数据显示
                if (!VideoSeriesListAdapter.isoperte) {
                    seriesList.clear();
                    seriesList.addAll(initialList);
                    adapter.notifyDataSetChanged();
                } else {
                    loadSeries(1);
                }
            } else {
                // listType 作为页码加载
                pageIndex = Integer.valueOf(listType);
                loadSeries(0);
            }
        }
    }
}
