/*
 * Shows one weekday's recommended videos in a three-column grid and keeps them in step with
 * app-wide events. The fragment reads its week and label from the arguments set by newInstance. It
 * inflates its view once and reuses it, and on each onCreateView it builds a fresh adapter and
 * requests the first page from the server. A response replaces the list contents. EventBus events
 * then either patch one item's state in place or, after a video is marked watched, reload the
 * page.
 */
package com.velvenia.neets.activity.Discovery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.adapter.DailyRecommendationVideoAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DayFragment extends Fragment {

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, and
     * onDestroyView detaches it so it can be returned again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private DailyRecommendationVideoAdapter adapter;
    /**
     * Filled only from server responses and searched by id in SubscribeEvent.
     */
    private ArrayList<Video> videos=new ArrayList<>();

    /**
     * Weekday from param1; loadVideos converts it with Integer.valueOf, so it must hold a decimal
     * integer. It is also passed to the adapter.
     */
    private String week;
    private String label;
    private GridLayoutManager layoutManager;
    /**
     * Never changed here, so every request asks for page 1 with 10 items, giving the path suffix
     * 1/10.
     */
    private int page=1;
    private int pageSize=10;

    public DayFragment() {
    }

    /**
     * param1 becomes the week and param2 the label; the arguments Bundle lets the system recreate
     * the fragment with the same values.
     */
    public static DayFragment newInstance(String param1, String param2) {
        DayFragment fragment = new DayFragment();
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
            week = getArguments().getString("param1");
            label = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_day, container, false);
        }

        // Runs on every onCreateView, even with a reused rootView, so the grid and a new adapter
        // are rebuilt each time and then repopulated by loadVideos.
        recyclerView=rootView.findViewById(R.id.sun_recyceview);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(getActivity(), 3,GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new DailyRecommendationVideoAdapter(getActivity(),videos,0,week);
        recyclerView.setAdapter(adapter);

        // EventBus rejects a second registration of the same subscriber, and unregistering happens
        // only in onDestroy, so a recreated view must skip this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadVideos();

        return rootView;
    }

    private void loadVideos(){
        HttpTask httpTask=new HttpTask(getActivity());
        httpTask.addParam("state",0);
        httpTask.addParam("order", 2);
        // Sends state 0, order 2 and the week as an int, e.g. week "3" is sent as 3.
        httpTask.addParam("week", Integer.valueOf(week));

        httpTask.execute("https://videoapp.example/api/video/recommendVideos/" + page + "/" + pageSize, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // code -1 marks a failed request and shows the generic error toast. Otherwise the
                // body is parsed as BaseResult, and only code "0" counts as success; any other
                // code shows the server message.
                if(result.code!=-1) {
                    BaseResult<String>baseResult= JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if(baseResult!=null){
                        if(baseResult.getCode().equals("0")) {
                            String data=baseResult.getData();
                            // Empty data or a null list leaves the current videos shown.
                            if(!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {});
                                ArrayList<Video> list=videoResult.getList();
                                if(list!=null){
                                    // Clearing first makes each load replace the previous page
                                    // instead of appending to it.
                                    videos.clear();
                                    videos.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                           // The response can arrive after the fragment has left its activity, so
                           // a toast is shown only while it is attached.
                           if(isAdded() && getActivity()!=null) {
                               Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                           }
                        }
                    }
                }else{
                    if(isAdded() && getActivity()!=null) {
                        Toast.makeText(getActivity(), getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }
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

    /**
     * Stores the new state on the first video with the event's id and redraws only that cell. i
     * counts before the comparison, so a match at the third item gives i = 3 and position 2; an
     * unknown id changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent mSubscribeEvent) {
        String videoid=mSubscribeEvent.getVideoid();
        String state=mSubscribeEvent.getState();
        int i=0;
        for(Video video:videos) {
            i++;
            if(video.getId().equals(videoid)){
                video.setOpState(state);
                adapter.notifyItemChanged(i-1);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events still arrive after the view is
        // destroyed while the fragment exists.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MarkWatchedEvent(MarkWatchedEvent mMarkWatchedEvent) {
        // Only a true watched flag reloads the page.
        if(mMarkWatchedEvent.isWhatched()){
            loadVideos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the view from its previous parent lets the next onCreateView return the same
        // rootView without it already having a parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
