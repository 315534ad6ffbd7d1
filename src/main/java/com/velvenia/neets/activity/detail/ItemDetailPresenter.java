/*
 * Runs four independent GET requests for a video detail screen and forwards each parsed result to
 * one static Presenter listener. Each callback unwraps a BaseResult envelope whose data field is
 * itself a JSON string, parses that string again, and calls the listener only if
 * setMessagePresenter has stored one. A non-"0" code shows a toast, and three of the four methods
 * also show a toast when the request fails. The listener, page number and page size are static, so
 * all callers share them, and a later setMessagePresenter replaces the earlier listener.
 */
package com.velvenia.neets.activity.detail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.NewWebSeachBean;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.VideoSeriesBean;
import com.velvenia.neets.model.VideoSourceBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailPresenter {

       /**
        * The single shared listener. It is null until setMessagePresenter runs, and every callback
        * checks for null before using it.
        */
       private static Presenter presenter;
       /**
        * Never reassigned in this class, so every paged request asks for page 1 with 10 items.
        */
       private static int pageNum=1;
       private static int pageSize=10;

    /**
     * Fetches one video's detail with the id as the last path segment. A failed request (code -1)
     * is dropped silently. A non-"0" code shows the generic interface error rather than the
     * server's message.
     */
    public static void getVideoMessage(Context context, String id) {
        String url = "https://videoapp.example/api/video/detail/" + id;
        HttpTask httpTask = new HttpTask(context);
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });

                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {

                            // The data string is parsed straight into a Video, with no check for
                            // empty data first.
                            Video video = JSON.parseObject(baseResult.getData(), new TypeReference<Video>() {
                            });
                            if (presenter!=null){
                                presenter.videoMessagePresenter(video);
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

    }

    /**获取系列合集数据
     *
     */
    public static void getVideoSeries(Context context,String id){
        // Id, page and size are all path segments; for example, id "42" ends the path with
        // /list/42/1/10.
        String url="https://videoapp.example/api/videoSeries/list/"+id+"/"+pageNum+"/"+pageSize;
        HttpTask httpTask = new HttpTask(context);
        httpTask.addParam("enable",3);
        httpTask.addParam("direction",1);
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });

                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String result = baseResult.getData();
                            // Empty data ends the callback without a toast or a listener call.
                            if (!StringUtil.isNotEmpty(result)){
                                return;
                            }
                            VideoSriesResult<VideoSeriesBean> videoSriesResult= JSON.parseObject(result, new TypeReference<VideoSriesResult<VideoSeriesBean>>() {
                            });
                            if (presenter!=null){
                               presenter.videoSeriesPresenter(videoSriesResult);
                            }

                        } else {
                            Toast.makeText(context,baseResult.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }else {
                    Toast.makeText(context,context.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**获取聚合接口数据
     *
     */
    public static void getVideoAggregation(Context context, String id){
        // Page and size go in the path, and the video id goes as a query parameter. num is -1, and
        // enable and adapteType have fixed values.
        String url="https://videoapp.example/api/videoSource/list/"+pageNum+"/"+pageSize;
        HttpTask httpTask = new HttpTask(context);
        httpTask.addParam("num",-1);
        httpTask.addParam("videoId",id);
        httpTask.addParam("adapteType",1);
        httpTask.addParam("enable",3);
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });

                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String result = baseResult.getData();
                            if (!TextUtils.isEmpty(result)) {
                                VideoSriesResult<VideoSourceBean> videoSriesResult= JSON.parseObject(result, new TypeReference<VideoSriesResult<VideoSourceBean>>() {
                                });
                                // Only the list of sources is passed on, not the rest of the paged
                                // result.
                                ArrayList<VideoSourceBean> videoSourceBeanResultlist = videoSriesResult.getList();
                                if (presenter!=null){
                                    presenter.videoAggregationPresenter(videoSourceBeanResultlist);
                                }
                            }
                        } else {
                            Toast.makeText(context,baseResult.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }else {
                    Toast.makeText(context,context.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**获取网络搜索源
     *
     */
    public static void getVideoWebSource(Context context, String title){
        // Searches by the given title. The page is always 1, pageSize comes from the static field,
        // and the series and theme sizes are fixed at 6.
        String url="https://videoapp.example/api/full-text/grab-datas";
        HttpTask httpTask = new HttpTask(context);
        httpTask.addParam("pageNo",1);
        httpTask.addParam("pageSize",pageSize);
        httpTask.addParam("seriesSize",6);
        httpTask.addParam("key",title);
        httpTask.addParam("themeSize",6);
        httpTask.execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });

                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String result = baseResult.getData();
                            if (!TextUtils.isEmpty(result)) {
                                NewWebSeachBean newWebSeachBean = JSON.parseObject(result, new TypeReference<NewWebSeachBean>() {
                                });
                                // Only the list from the parsed search result reaches the
                                // listener.
                                List<NewWebSeachBean.ListBean> webList = newWebSeachBean.getList();
                                if (presenter!=null){
                                    presenter.videoWebSourcePresenter(webList);
                                }
                            }
                        } else {
                            Toast.makeText(context,baseResult.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }else {
                    Toast.makeText(context,context.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }



    /**
     * Each method receives the parsed result of the matching static request in this class.
     */
    public interface Presenter {

       void videoMessagePresenter(Video video);
       /**
        * Declared with the raw VideoSriesResult type; getVideoSeries passes a
        * VideoSriesResult<VideoSeriesBean>.
        */
       void videoSeriesPresenter(VideoSriesResult videoSriesResult);
       void videoAggregationPresenter(ArrayList<VideoSourceBean> videoSourceBeanResultlist);
       void videoWebSourcePresenter(List<NewWebSeachBean.ListBean> webList);



    }

    /**
     * Replaces any earlier listener. After null is passed, the requests still run and show toasts,
     * but results are not delivered.
     */
    public static void setMessagePresenter(Presenter presenter1) {
        presenter=presenter1;

    }


}
