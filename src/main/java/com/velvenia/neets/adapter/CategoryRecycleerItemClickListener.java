/*
 * Handles a tap on a video's subscribe button, toggling the subscription on the server. A user
 * stored under "user" in SPUtils must be present and logged in; otherwise the login screen opens.
 * A logged-in user sees a progress dialog while a GET to the subscribe or cancel endpoint runs,
 * chosen by whether opState is "0". When the reply arrives, the dialog is dismissed, and a reply
 * carrying the expected success message is broadcast as a SubscribeEvent on EventBus. Rows are not
 * updated here; screens listening for the event redraw them.
 */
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

//订阅动作实现
public class CategoryRecycleerItemClickListener implements View.OnClickListener {

    /**
     * Static, so dismiss() closes whichever dialog was shown last. The HTTP callbacks close it
     * when the answer arrives.
     */
    public static CustomProgressDialog progressDialog;//进度显示
    /**
     * Used to read the stored user, show the dialog and toasts, and start the login activity.
     */
    public Context mContext;
    /**
     * The video bound to the row when this listener was made; its id and opState decide the
     * request.
     */
    public Video mVideo;
    public  int position;

    public CategoryRecycleerItemClickListener(Video mItemData, Context mContext, int position) {
        this.mVideo= mItemData;
        this.mContext=mContext;
        this.position=position;
    }

    @Override
    public void onClick(View v) {

        User user = SPUtils.getObject(mContext, "user", User.class);
        // A missing user and a logged-out user both go to LoginActivity, and no request is sent.
        if(user!=null){
            if(user.isLogin()){
                // opState "0" means already subscribed, so the tap cancels; any other value,
                // including empty, subscribes.
                if(StringUtil.isNotEmpty(mVideo.getOpState())&&mVideo.getOpState().equals("0")){
                    progressDialog = CustomProgressDialog.show(mContext,"",true, null);
                    //当前为０表示已经订阅，所以执行取消订阅
                    cancelSubscribe(mVideo.getId());
                }else{
                    progressDialog = CustomProgressDialog.show(mContext,"",true, null);
                    subscribe(mVideo.getId());
                }
            }else{
                Intent intent =new Intent();
                intent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }else{
            Intent intent =new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void subscribe(final String id) {
        // The id is appended to the path, and the request is a GET even though it changes state on
        // the server.
        new HttpTask(mContext).execute("https://service.example/api/subscriber/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                // Dismissed before the result is checked, so the dialog closes on both success and
                // failure.
                dismiss();
                // A code of -1 marks a failed request and leads to the toast; any other code is
                // parsed as a BaseResult.
                if (httpResult.code != -1) {
                    BaseResult obj = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    // Success is judged only by the exact message text; any other message closes
                    // the dialog without a toast or an event.
                    if(obj!=null&&obj.getMessage().equals("订阅成功")){
                        // The event carries the video id and "0", the opState value that rows
                        // treat as subscribed.
                        EventBus.getDefault().post(new SubscribeEvent(id, "0"));
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelSubscribe(final String id){
        new HttpTask(mContext).execute("https://service.example/api/subscriber/cancle/" + id, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                dismiss();
                if (httpResult.code != -1) {
                    BaseResult obj = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if(obj!=null&&obj.getMessage().equals("取消订阅成功")){
                        // A single space is posted as the new opState. It is blank, so the
                        // subscription strips reload, and not "0", so rows render as not subscribed.
                        EventBus.getDefault().post(new SubscribeEvent(id, " "));
                    }
                } else {
                    // Same failure handling as subscribe: a generic interface-error toast, with no
                    // event posted.
                    Toast.makeText(mContext, mContext.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Acts on the static dialog, so it closes the one most recently shown by any instance.
     */
    public static void dismiss(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
