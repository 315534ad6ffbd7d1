/*
 * Sends user feedback to the server. The submit button calls submitFeedbackInfo, which rejects
 * empty content with a Toast, shows a progress dialog and POSTs the content, the contact text and
 * two fixed platform values. A success code shows a Toast and closes the screen. Other codes show
 * the server's message and failed requests show a generic error, both leaving the text in place
 * for another try. The dialog is dismissed after each reply.
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.views.CustomProgressDialog;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView submitBtn;
    private EditText contentEditText;
    private EditText contactEditText;
    //显示进度框
    private CustomProgressDialog progressDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_feedback;
    }

    @Override
    protected void initComponent() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(backClickListener);
        submitBtn = (TextView) findViewById(R.id.feedbackSubmitBtn);
        submitBtn.setOnClickListener(submitClickListener);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        contactEditText = (EditText) findViewById(R.id.contactEditText);
    }

    /**
     * 提交意见反馈
     */
    public void submitFeedbackInfo() {
        String content = contentEditText.getText().toString();
        // Contact may be empty; only the content is required.
        String contact = contactEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.mine_feedback_content_empty_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        //显示进度条
        progressDialog = CustomProgressDialog.show(this, "", true, null);
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("contact", contact);
        httpTask.addParam("problem", content);
        // Fixed values that identify the client platform.
        httpTask.addParam("remark", "android");
        httpTask.addParam("platform", "1");
        httpTask.execute("https://videoapp.example/api/reportproblem/create-problem", "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 marks a failed request; anything else is parsed as a BaseResult.
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>(){});
                    // Code "0" means the feedback was accepted.
                    if (baseResult.getCode().equals("0")) {
                        Toast.makeText(FeedbackActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every reply, whether it succeeded or failed.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Submit only starts the request; the empty check and the progress dialog live in
     * submitFeedbackInfo.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitFeedbackInfo();
        }
    };
}
