package com.velvenia.neets.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;

//每日更新、终章推荐的订阅按钮
public class SubscribeImageClickListener implements View.OnClickListener {

    /**
     * Static, so dismiss() closes the dialog shown last. On success the SubscribeEvent receiver
     * (DiscoveryFragment) closes it; the failure paths here close it themselves.
     */
    public static CustomProgressDialog progressDialog;
    private Context mContext;
    private Video mVideo;

    public SubscribeImageClickListener(Video video, Context context) {
        this.mVideo = video;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Without a stored, logged-in user the login screen opens and nothing is sent.
        User user = SPUtils.getObject(mContext, "user", User.class);
        if (user != null && user.isLogin()) {
            progressDialog = CustomProgressDialog.show(mContext, "", true, null);
            // opState "0" means subscribed, so the click cancels; anything else subscribes.
            if (StringUtil.isNotEmpty(mVideo.getOpState()) && mVideo.getOpState().equals("0")) {
                cancelSubscribe(mVideo.getId());
            } else {
                subscribe(mVideo.getId());
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void subscribe(final String id) {
        new HttpTask(mContext).execute("https://service.example/api/subscriber/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> obj = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    // Success is told by the server's message text; the event marks the video
                    // subscribed ("0") everywhere it is shown.
                    if (obj != null && "订阅成功".equals(obj.getMessage())) {
                        EventBus.getDefault().post(new SubscribeEvent(id, "0"));
                    } else {
                        dismiss();
                        if (obj != null) {
                            Toast.makeText(mContext, obj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelSubscribe(final String id) {
        new HttpTask(mContext).execute("https://service.example/api/subscriber/cancle/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code != -1) {
                    BaseResult<String> obj = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    // A single space as the new state: blank, so the subscription strips reload,
                    // and not "0", so rows show as not subscribed.
                    if (obj != null && "取消订阅成功".equals(obj.getMessage())) {
                        EventBus.getDefault().post(new SubscribeEvent(id, " "));
                    } else {
                        dismiss();
                        if (obj != null) {
                            Toast.makeText(mContext, obj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
