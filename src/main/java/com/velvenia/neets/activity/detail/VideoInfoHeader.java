/*
 * Fills the detail header from a Video and toggles its subscription. The constructor binds views
 * in the host activity's layout and attaches the subscribe listener. showVideo stores the video,
 * sets each text only when its field is non-empty, and shows opState on the button. A tap, once a
 * video is shown and the user is logged in, opens a progress dialog and calls the subscribe or
 * cancel endpoint. On the expected success message it flips opState, redraws the button and posts
 * a SubscribeEvent so other screens can update.
 */
package com.velvenia.neets.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.Photo;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页头部（布局 video_info_header）：海报、名称、评分、地区类型、集数、热度、简介和订阅按钮。
 * VideoDetailActivity 与 UnauditStateActivity 共用。
 */
class VideoInfoHeader {

    private Activity activity;
    private ImageView posterImage;
    private TextView titleText;
    private TextView ratingText;
    private TextView descText;
    private TextView seriesText;
    private TextView hotText;
    private TextView summaryText;
    private TextView subscribeBtn;
    private Video video;
    /**
     * Created on each tap and dismissed in whichever request callback runs.
     */
    private CustomProgressDialog progressDialog;

    VideoInfoHeader(Activity activity) {
        this.activity = activity;
        posterImage = (ImageView) activity.findViewById(R.id.video_info_poster);
        titleText = (TextView) activity.findViewById(R.id.video_info_title);
        ratingText = (TextView) activity.findViewById(R.id.video_info_rating);
        descText = (TextView) activity.findViewById(R.id.video_info_desc);
        seriesText = (TextView) activity.findViewById(R.id.video_info_series);
        hotText = (TextView) activity.findViewById(R.id.video_info_hot);
        summaryText = (TextView) activity.findViewById(R.id.video_info_summary);
        subscribeBtn = (TextView) activity.findViewById(R.id.video_info_subscribe);
        // subscribeClickListener is a field initializer, which runs before this constructor body,
        // so it is already set here.
        subscribeBtn.setOnClickListener(subscribeClickListener);
    }

    /**
     * 海报地址：photos 为 Photo 的 JSON 文本
     */
    static String getPoster(Video video) {
        // With no photos the poster is an empty string, which showVideo skips loading and
        // shareVideo passes on unchanged.
        if (TextUtils.isEmpty(video.getPhotos())) {
            return "";
        }
        // Parses the photos JSON into a Photo and returns its large image.
        Photo photo = JSON.parseObject(video.getPhotos(), new TypeReference<Photo>() {
        });
        return photo.getLarge();
    }

    void showVideo(Video video) {
        this.video = video;
        titleText.setText(video.getTitle());
        String poster = getPoster(video);
        if (StringUtil.isNotEmpty(poster)) {
            Glide.with(activity).load(poster).into(posterImage);
        }
        // An empty field leaves that view's current text unchanged.
        if (StringUtil.isNotEmpty(video.getRating())) {
            ratingText.setText("评分 " + video.getRating());
        }
        // 地区 / 类型 / 上映日期
        String desc = "";
        if (StringUtil.isNotEmpty(video.getCountries())) {
            desc += video.getCountries();
        }
        if (StringUtil.isNotEmpty(video.getGenres())) {
            // " / " is added only after earlier text, so countries and date with no genres give
            // "countries / date".
            desc += (desc.length() > 0 ? " / " : "") + video.getGenres();
        }
        if (StringUtil.isNotEmpty(video.getMainlandPubdate())) {
            desc += (desc.length() > 0 ? " / " : "") + video.getMainlandPubdate();
        }
        descText.setText(desc);
        // Series text takes priority over the episode count.
        if (StringUtil.isNotEmpty(video.getSeriesText())) {
            seriesText.setText(video.getSeriesText());
        } else if (StringUtil.isNotEmpty(video.getEpisodesCount())) {
            // The count may arrive as a decimal string; it is parsed as a double and truncated, so
            // "24.0" shows as 共24集.
            seriesText.setText("共" + new Double(Double.parseDouble(video.getEpisodesCount())).intValue() + "集");
        }
        if (StringUtil.isNotEmpty(video.getHot())) {
            hotText.setText(video.getHot() + "热度");
        }
        if (StringUtil.isNotEmpty(video.getSummary())) {
            summaryText.setText(video.getSummary());
        } else {
            // With no summary, a placeholder string is shown.
            summaryText.setText(activity.getString(R.string.summary_empty));
        }
        showSubscribeState();
    }

    /**
     * opState "0" 为已订阅
     */
    private boolean isSubscribed() {
        // Any other opState, including null or the " " written on cancel, counts as not
        // subscribed.
        return "0".equals(video.getOpState());
    }

    private void showSubscribeState() {
        // Both the selected state and the label follow opState, so callers only change opState and
        // redraw.
        subscribeBtn.setSelected(isSubscribed());
        subscribeBtn.setText(isSubscribed() ? R.string.subscribed : R.string.subscribe);
    }

    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 详情未加载完时不处理
            if (video == null) {
                return;
            }
            // 未登录先去登录
            User user = SPUtils.getObject(activity, "user", User.class);
            // If there is no stored user or the user is not logged in, LoginActivity opens and no
            // request is sent.
            if (user == null || !user.isLogin()) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            // Shown before the request and dismissed first thing in its callback.
            progressDialog = CustomProgressDialog.show(activity, "", true, null);
            if (isSubscribed()) {
                cancelSubscribe(video.getId());
            } else {
                subscribe(video.getId());
            }
        }
    };

    //订阅
    private void subscribe(final String id) {
        new HttpTask(activity).execute("https://video-app.example/api/subscriber/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                progressDialog.dismiss();
                // A code of -1 is treated as a failed request; any other code has its body parsed
                // as a BaseResult.
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    // A null parse result shows no toast; only the dialog has been closed.
                    if (baseResult == null) {
                        return;
                    }
                    // 与其他页面一样，以服务器返回的提示判断订阅成功
                    if (baseResult.getMessage().equals("订阅成功")) {
                        // Only the exact success text changes state; any other message is just
                        // shown as a toast.
                        video.setOpState("0");
                        showSubscribeState();
                        // The event carries the id and the new opState so other screens can sync.
                        EventBus.getDefault().post(new SubscribeEvent(id, "0"));
                    }
                    Toast.makeText(activity, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消订阅
    private void cancelSubscribe(final String id) {
        new HttpTask(activity).execute("https://video-app.example/api/subscriber/cancle/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                progressDialog.dismiss();
                if (httpResult.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.getMessage().equals("取消订阅成功")) {
                        // Cancelling writes a single space, which isSubscribed reads as not
                        // subscribed, and sends the same value in the event.
                        video.setOpState(" ");
                        showSubscribeState();
                        EventBus.getDefault().post(new SubscribeEvent(id, " "));
                    }
                    Toast.makeText(activity, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
