/*
 * Builds the discovery tab: banners, the user's subscribed videos and a list of videos fetched
 * with state 1, stacked in one RecyclerView through a virtual layout of four single-item sections.
 * initView registers the fragment as the static click target of several adapters and of
 * CallBackUtils, and as an EventBus subscriber. It then wires search, footprint and
 * pull-to-refresh, and fills the adapter from the banner cache or the server, the subscription
 * list for a logged-in user, and the video list. Later login, logout, subscription and watched
 * events refresh or patch those sections. A handler loop advances the banner every five seconds
 * while the fragment is resumed.
 */
package com.velvenia.neets.activity.Discovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.Interface.DescribeClickListener;
import com.velvenia.neets.Interface.LoginViewClickListener;
import com.velvenia.neets.Interface.TextViewClickListener;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseFragment;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.inventory.AllSubscribeActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.activity.my.NewFootPrintActivity;
import com.velvenia.neets.activity.search.SearchVideoActivity;
import com.velvenia.neets.adapter.BannerPagerAdapter;
import com.velvenia.neets.adapter.RecyclerviewAdapter;
import com.velvenia.neets.adapter.SubscribeImageClickListener;
import com.velvenia.neets.adapter.VideoImageClickListener;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Banner;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.LoginOutEvent;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.MoreEndVideoEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BannerResult;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoResult;
import com.velvenia.neets.util.ACache;
import com.velvenia.neets.util.DimenUtil;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements each listener interface so that the static setters called in initView can route
 * clicks from adapters and other screens to this fragment.
 */
public class DiscoveryFragment extends BaseFragment implements DescribeClickListener, LoginViewClickListener, TextViewClickListener, BannerPagerAdapter.ImageViewOnClickListener, RecyclerviewAdapter.ClickListener, VideoImageClickListener.ItemClickListener {

    private ImageView searchButton;
    private RecyclerView recyclerView;
    private RecyclerviewAdapter adapter;
    private ACache cache;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set only by getMySubscribeList; stays null until a non-empty subscription list arrives.
     */
    private String total;
    /**
     * Gates the banner auto-advance: true after onStart or onResume, false after onPause or
     * onDestroy.
     */
    private boolean resumed=false;

    /**
     * Copies of the last loaded lists, searched by video id when a SubscribeEvent arrives; after a
     * removal, subscribeVideos is what the adapter receives.
     */
    private ArrayList<Video> subscribeVideos=new ArrayList<>();
    private ArrayList<Video> endVideos=new ArrayList<>();

    private ImageView footButton;

    public DiscoveryFragment() {
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_index_discovery;
    }

    @Override
    protected void initView(View view) {
        // The CallBackUtils setters keep one listener per kind, so this fragment receives those
        // calls until another caller registers in its place.
        CallBackUtils.setMtvClickListener(this);
        RecyclerviewAdapter.setClickListener(this);
        BannerPagerAdapter.setImageViewOnClickListener(this);
        VideoImageClickListener.setItemClickListener(this);
        CallBackUtils.setClickListener(this);
        CallBackUtils.setDClickListener(this);
        EventBus.getDefault().register(this);

        searchButton=(ImageView)view.findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(searchClickListener);
        footButton = (ImageView) view.findViewById(R.id.image_foot);
        // The footprint screen needs a logged-in user; a missing saved user, or one whose isLogin
        // is false, goes to the login screen instead.
        footButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                User user = SPUtils.getObject(getActivity(), "user", User.class);
                if(user!=null){
                    boolean isLogin=user.isLogin();
                    if(isLogin) {
                        intent = new Intent();
                        intent.setClass(getActivity(), NewFootPrintActivity.class);
                        startActivity(intent);
                    }else{
                        intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }else{
                    intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });



        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1200 ms, then starts all three reloads and clears the spinner right after
                // starting them.
                swipeRefresh.setRefreshing(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getBannerData();
                        getMySubscribeList();
                        getData();
                        // 更新完后调用该方法结束刷新
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1200);

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.discovery_recycleView);
        //创建VirtualLayoutManager对象，这个对象相当于一个Layoutmanager,但是是一种全新的layoutManager,内部对一些布局方式做了处理和适配
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four helpers, each holding one item, define four sections in list order. The third and
        // fourth get a 12 dp top margin, converted to pixels by DimenUtil.
        List<LayoutHelper> layoutHelpers = new LinkedList<LayoutHelper>();

        //设置为单行列表布局
        LinearLayoutHelper commonHelper = new LinearLayoutHelper();
        commonHelper.setItemCount(1);
        layoutHelpers.add(commonHelper);


        LinearLayoutHelper typeStateLayoutHelper=new LinearLayoutHelper() ;
        typeStateLayoutHelper.setItemCount(1);
        layoutHelpers.add(typeStateLayoutHelper);

        SingleLayoutHelper singleHelper = new SingleLayoutHelper();
        singleHelper.setItemCount(1);
        singleHelper.setMarginTop(DimenUtil.dip2px(getActivity(), 12));
        layoutHelpers.add(singleHelper);

        LinearLayoutHelper  endHelper= new LinearLayoutHelper();
        endHelper.setItemCount(1);
        endHelper.setMarginTop(DimenUtil.dip2px(getActivity(), 12));
        layoutHelpers.add(endHelper);


        //创建适配器，完成对不同视图的渲染
        adapter = new RecyclerviewAdapter(layoutManager, getActivity(), getFragmentManager());
        adapter.setLayoutHelpers(layoutHelpers);
        recyclerView.setAdapter(adapter);



        // A cached banner string is shown at once without a request; otherwise getBannerData
        // fetches it, and a successful fetch stores it for 3600 seconds so later creations can
        // reuse it.
        cache= ACache.get(getActivity());
        String bannerData= cache.getAsString("BannerData");
        if(StringUtil.isEmpty(bannerData)){
            getBannerData();
        }else{
            if(!TextUtils.isEmpty(bannerData)) {
                BannerResult bannerResult = JSON.parseObject(bannerData, new TypeReference<BannerResult>() {
                });
                ArrayList<Banner> banners = bannerResult.getList();
                if (banners != null && banners.size() > 0) {
                    adapter.addbanerlist(banners);
                }
            }
        }

        // Subscriptions are fetched here only for a saved user flagged as logged in; others get
        // them after a LoginSuccessEvent.
        User user = SPUtils.getObject(getActivity(), "user", User.class);
        if(user!=null){
            boolean isLogin=user.isLogin();
            if(isLogin) {
                getMySubscribeList();
            }
        }
        // getData always runs. startAutoPlayTimer begins the banner loop, whose first tick comes
        // about five seconds later.
        getData();
        startAutoPlayTimer();
    }

    @Override
    public void clickListener(String message) {
        // The message "fragment" switches the host, which must be a MainFrameActivity for the
        // cast, to its category page and posts MoreEndVideoEvent("1"); any other message opens
        // MoreDayVideoActivity.
        if(message.equals("fragment")){
            ((MainFrameActivity)getActivity()).switchToCategory();
            EventBus.getDefault().post(new MoreEndVideoEvent("1"));
        }else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MoreDayVideoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void imageViewOnClickListener(String value, String name, String type) {
        Intent intent;
        // With type "1", value is a video id for the detail screen; otherwise value itself is
        // sent to the player as its URL.
        if(type.equals("1")) {
            intent = new Intent();
            // The saved AuditState flag chooses between VideoDetailActivity and
            // UnauditStateActivity; both get the same VideoId and VideoName extras.
            if (SPUtils.readBoolean(getActivity(), "AuditState")) {
                intent.setClass(getActivity(), VideoDetailActivity.class);
            } else {
                intent.setClass(getActivity(), UnauditStateActivity.class);
            }
            intent.putExtra("VideoId", value);
            intent.putExtra("VideoName", name);
            startActivity(intent);
        }else{
            intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra("URL", value);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-advance and drops any tick already queued for the handler.
        resumed=false;
        handler.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转登陆
     */
    @Override
    public void ClickListener() {
        // Reached through CallBackUtils.setLoginViewClickListener; always opens the login screen.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    public void getMySubscribeList(){
        // Requests page 1 with 10 subscriptions. On code "0", a non-empty list replaces
        // subscribeVideos and total and goes to the adapter, while an empty or missing list clears
        // the adapter's subscription section and empty data changes nothing. Other codes toast the
        // server message, and code -1 toasts the generic error.
        new HttpTask(getActivity()).execute("https://videoapp.example/api/video/subscribe/1/10", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if(result.code!=-1) {
                    BaseResult<String>baseResult= JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if(baseResult!=null){
                        if(baseResult.getCode().equals("0")) {
                            String data=baseResult.getData();
                            if(!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                });
                                if (videoResult != null) {
                                    ArrayList<Video> list=videoResult.getList();
                                    if (list != null && list.size()>0) {
                                        subscribeVideos.clear();
                                        subscribeVideos.addAll(list);
                                        total=videoResult.getTotal();
                                        adapter.addsubscribelist(subscribeVideos,total);
                                    }else{
                                        //清空数据
                                        adapter.subScribeEpty();
                                    }
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getBannerData(){
        // Fetches page 1 with up to 3 banners. A missing or non-"0" code toasts the server
        // message. On success the data string is cached before parsing, and only a non-empty
        // banner list reaches the adapter.
        new HttpTask(getActivity()).execute("https://videoapp.example/api/banners/list/1/3", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if(result.code!=-1) {
                    BaseResult<String>baseResult= JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if(baseResult!=null){
                        if(StringUtil.isNotEmpty(baseResult.getCode()) && baseResult.getCode().equals("0")) {
                            String data=baseResult.getData();
                            cache.put("BannerData",data, 3600);
                            if(!TextUtils.isEmpty(data)) {
                                BannerResult bannerResult = JSON.parseObject(data, new TypeReference<BannerResult>() {
                                });
                                ArrayList<Banner> banners = bannerResult.getList();
                                if (banners != null && banners.size() > 0) {
                                    adapter.addbanerlist(banners);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getData(){
        HttpTask httpTask=new HttpTask(getActivity());
        // Sends state=1 for page 1 of 10; a returned list replaces endVideos, which SubscribeEvent
        // later searches, and is passed to the adapter.
        httpTask.addParam("state",1);
        httpTask.execute("https://videoapp.example/api/video/search/1/10", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if(result.code!=-1) {
                    BaseResult<String>baseResult= JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if(baseResult!=null){
                        if(baseResult.getCode().equals("0")) {
                            String data=baseResult.getData();
                            if(!TextUtils.isEmpty(data)) {
                                VideoResult videoResult = JSON.parseObject(data, new TypeReference<VideoResult>() {
                                });
                                ArrayList<Video> list=videoResult.getList();
                                if(list!=null){
                                    endVideos.clear();
                                    endVideos.addAll(list);
                                    adapter.addEndVideoList(list);
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     *
     * @param mLoginSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent mLoginSuccessEvent) {
        // Only a true login flag reloads subscriptions.
        if(mLoginSuccessEvent.isLoginSuccess()) {
            getMySubscribeList();
        }
    }

    /**
     *
     * @param mLoginOutEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginOut(LoginOutEvent mLoginOutEvent) {
        if(mLoginOutEvent.isLoginOut()) {
            // Redraws adapter position 1 only; subscribeVideos and total keep their values.
            adapter.notifyItemChanged(1);
        }
    }

    /**
     * Reached through CallBackUtils.setDescribeClickListener; opens the login screen like
     * ClickListener.
     */
    @Override
    public void ViewClickListener() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent mSubscribeEvent) {
        // State "0" and an empty state reload subscriptions from the server. State "1" removes the
        // video locally and lowers total and the shown count by one, e.g. "8" becomes "7"; total
        // holds the last count as a decimal string, and while none was loaded nothing is lowered.
        if(StringUtil.isNotEmpty(mSubscribeEvent.getState())) {
            if(mSubscribeEvent.getState().equals("0")){
                getMySubscribeList();
            }else if(mSubscribeEvent.getState().equals("1")){
                Video video;
                for(int j=0;j<subscribeVideos.size();j++){
                    video=subscribeVideos.get(j);
                    if(video.getId().equals(mSubscribeEvent.getVideoid())){
                        subscribeVideos.remove(video);
                        break;
                    }
                }
                if(total!=null) {
                    total = String.valueOf(Integer.valueOf(total) - 1);
                    adapter.addsubscribelist(subscribeVideos, total);
                }
            }
        }else{
            getMySubscribeList();
        }
        // Whatever the state, the first endVideos entry with the event's id takes the new state
        // and only its row is refreshed. i counts before the comparison, so a match at the second
        // entry gives i = 2 and index 1.
        int i=0;
        for(Video video:endVideos) {
            i++;
            if(video.getId().equals(mSubscribeEvent.getVideoid())){
                video.setOpState(mSubscribeEvent.getState());
                adapter.referEndList(i-1);
                break;
            }
        }
        // Runs after every event, whichever branch was taken.
        SubscribeImageClickListener.dismiss();
    }

    /**
     * The id and state are ignored; the full subscription list opens with request code 1, which
     * onActivityResult handles.
     */
    @Override
    public void TVClickListener(String videoid, String state) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AllSubscribeActivity.class);
        startActivityForResult(intent, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MarkWatchedEvent(MarkWatchedEvent mMarkWatchedEvent) {
        // A watched mark reloads the subscriptions and the end list; the banners stay as they are.
        if(mMarkWatchedEvent.isWhatched()){
            getMySubscribeList();
            getData();
        }
    }

    /**
     * A what 0 tick advances the banner only while resumed, then schedules the next tick, so the
     * loop continues while ticks keep arriving and ends once the fragment is destroyed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and a tick that arrives while the fragment is not
            // added starts no new timer, so the loop stops there.
            if(msg.what==0 && isAdded()){
                if(resumed) {
                    adapter.starPlay();
                }
                startAutoPlayTimer();
            }
        }
    };

    /**
     * Opens the search screen with no extras.
     */
    View.OnClickListener searchClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the subscription list, this fragment registers again in CallBackUtils'
        // single text-view slot, which another caller may have taken in the meantime.
        switch (requestCode) {
            case 1: {
                CallBackUtils.setMtvClickListener(this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart also sets this flag, so it is true from start until the next onPause.
        resumed=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed=true;
    }

    private void startAutoPlayTimer(){
        // Each call starts a new thread that sleeps 5000 ms and then sends what 0 to the handler,
        // whose handleMessage calls this method again; an interrupt only cuts the wait short.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    @Override
    public void itemClickListener(String videoId, String videoName) {

        Intent intent;
        intent = new Intent();
        // Same AuditState routing as banner clicks with type "1".
        if (SPUtils.readBoolean(getActivity(), "AuditState")) {
            intent.setClass(getActivity(), VideoDetailActivity.class);
        } else {
            intent.setClass(getActivity(), UnauditStateActivity.class);
        }
        intent.putExtra("VideoId", videoId);
        intent.putExtra("VideoName", videoName);
        startActivity(intent);
    }

}
