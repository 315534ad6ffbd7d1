/*
 * Collects a phone number and, when started with FLG "0", asks the server to unbind it from the
 * cached user. The next button is enabled only while the field holds exactly 11 characters. On a
 * success code it clears the cached user's phone, returns result 1 to the caller and closes. Other
 * codes and failed requests show a Toast and keep the screen open. A progress dialog is shown
 * before the request and dismissed in its callback.
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;

/**
 * 解绑手机号输入页面
 */
public class BindMobileInputMobileActivity extends BaseActivity {

    /**
     * Null when the intent has no FLG extra; the next button then does nothing.
     */
    private String flag = null;
    private EditText mobileEditText;
    private Button nextStepBtn;
    private CustomProgressDialog progressDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_bindmobile_inputmobile;
    }

    @Override
    protected void initComponent() {
        if (getIntent().hasExtra("FLG")) {
            flag = getIntent().getStringExtra("FLG");
        }
        findViewById(R.id.cancel_Btn).setOnClickListener(clickListener);
        mobileEditText = (EditText) findViewById(R.id.mobile_EditText);
        nextStepBtn = (Button) findViewById(R.id.next_StepBtn);
        nextStepBtn.setOnClickListener(clickListener);
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                // Only the length is checked, so any 11-character text enables the button, while
                // 10 or 12 characters disable it.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    nextStepBtn.setEnabled(true);
                } else {
                    nextStepBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_Btn:
                    finish();
                    break;
                case R.id.next_StepBtn:
                    // Only FLG "0" sends a request; any other value, or none, leaves the tap
                    // without effect.
                    if (StringUtil.isNotEmpty(flag) && flag.equals("0")) {
                        unbindMobile();
                    }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * 解绑手机号
     */
    public void unbindMobile() {
        // With no cached user, userId stays the empty string and is still sent.
        User  user = SPUtils.getObject(BindMobileInputMobileActivity.this, "user", User.class);
        String userId = "";
        if (user != null) {
            userId = user.getId();
        }
        // The empty check holds even when this method is reached without the 11-character gate on
        // the button.
        if (StringUtil.isEmpty(mobileEditText.getText().toString())) {
            Toast.makeText(this,  "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //显示进度条
        progressDialog = CustomProgressDialog.show(this, "", true, null);
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("userId", userId);
        httpTask.addParam("phone", mobileEditText.getText().toString());
        // The user id and phone are sent both as parameters and as path segments of the GET
        // address.
        httpTask.execute("https://videoapp.example/api/register/unbindPhone/" + userId + "/" + mobileEditText.getText().toString(), "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>(){});
                    if (baseResult.getCode().equals("0")) {
                        // Clears the cached phone before returning, so later reads of "user" see
                        // no phone.
                        updateCache();
                        Toast.makeText(BindMobileInputMobileActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
                        // Result 1 makes BindMobileActivity show the no-number state.
                        setResult(1);
                        finish();
                    } else {
                        Toast.makeText(BindMobileInputMobileActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BindMobileInputMobileActivity.this, BindMobileInputMobileActivity.this.getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
                // Runs after every reply, success or failure.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads the cached user, blanks its phone and writes it back under the same key.
     */
    public void updateCache() {
        User  user = SPUtils.getObject(BindMobileInputMobileActivity.this, "user", User.class);
        user.setPhone("");
        SPUtils.setObject(this, "user", user);
    }
}
