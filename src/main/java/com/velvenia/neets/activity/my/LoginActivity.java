/*
 * Signs the user in with a phone number and SMS code or through WeChat authorization, or binds a
 * phone number to the stored user. Phone login and the WeChat code exchange send their requests
 * with the shared loginCallBack. That callback parses the user from the response and hands it to
 * loginSuccess, which stores the user, posts LoginSuccessEvent, sets result 0 for binding or 1 for
 * login, and finishes. getValidateCode keeps the code button disabled until the request fails or a
 * 60-second countdown ends. The activity is WXEntryActivity's static code listener from
 * initComponent until onDestroy.
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;
import com.velvenia.neets.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号加短信验证码，或微信登录。FLG 为 "1"（从 BindMobileActivity 来）时是给当前用户绑定手机号，
 * 不显示微信登录。成功后用户存入 SP "user"，并发出 LoginSuccessEvent。
 */
public class LoginActivity extends BaseActivity implements WXEntryActivity.GetCodeListener {

    /**
     * Fixed in initComponent from FLG "1". It switches the title and button text, hides WeChat
     * login, adds userId to the login request, and picks the result code.
     */
    private boolean bindMobile;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeBtn;
    private Button loginBtn;
    /**
     * Shown before each login request and dismissed first thing in loginCallBack.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Stays null until a code request succeeds. It is cancelled in onDestroy so later ticks do not
     * touch a destroyed activity's button.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initComponent() {
        bindMobile = "1".equals(getIntent().getStringExtra("FLG"));

        TextView titleText = (TextView) findViewById(R.id.detail_title);
        titleText.setText(bindMobile ? R.string.bind_title : R.string.login_title);
        findViewById(R.id.image_back).setOnClickListener(clickListener);
        phoneEditText = (EditText) findViewById(R.id.login_phone);
        codeEditText = (EditText) findViewById(R.id.login_code);
        getCodeBtn = (TextView) findViewById(R.id.login_get_code);
        getCodeBtn.setOnClickListener(clickListener);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setText(bindMobile ? R.string.bind_btn : R.string.login_btn);
        loginBtn.setOnClickListener(clickListener);
        TextView wxLoginBtn = (TextView) findViewById(R.id.login_wx);
        wxLoginBtn.setOnClickListener(clickListener);
        if (bindMobile) {
            wxLoginBtn.setVisibility(View.GONE);
            // 没绑定就返回时不能交回 0（RESULT_CANCELED）：BindMobileActivity 把 0 当作已绑定
            setResult(RESULT_OK);
        }

        // 微信授权的 code 由 WXEntryActivity 交回
        WXEntryActivity.setCodeListener(this);
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers leaving before any code was sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clears the static listener so WXEntryActivity no longer calls back into this finished
        // activity.
        WXEntryActivity.setCodeListener(null);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_back:
                    finish();
                    break;
                case R.id.login_get_code:
                    getValidateCode();
                    break;
                case R.id.login_btn:
                    mobileLogin();
                    break;
                case R.id.login_wx:
                    wxLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送短信验证码，成功后按钮倒计时 60 秒
     */
    private void getValidateCode() {
        String phone = phoneEditText.getText().toString().trim();
        // Only the trimmed length is checked, with no check on digits. Anything other than exactly
        // 11 characters is rejected before any request is made.
        if (phone.length() != 11) {
            Toast.makeText(this, getString(R.string.login_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so repeated taps send one SMS. Every failure path enables it
        // again, and on success the countdown's onFinish does.
        getCodeBtn.setEnabled(false);
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("phone", phone);
        httpTask.execute(ResourceConstants.API_MINE_GETVALIDATECODE_URL, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult.getCode().equals("0")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_code_sent), Toast.LENGTH_SHORT).show();
                        startCountDown();
                    } else {
                        Toast.makeText(LoginActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        getCodeBtn.setEnabled(true);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    getCodeBtn.setEnabled(true);
                }
            }
        });
    }

    private void startCountDown() {
        // Counts 60000 ms in 1000 ms ticks. Integer division truncates the label, so 5400 ms left
        // shows as "5秒".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCodeBtn.setText(R.string.login_get_code);
                getCodeBtn.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 手机号加验证码登录；绑定手机号时带上当前用户的 id
     */
    private void mobileLogin() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (phone.length() != 11) {
            Toast.makeText(this, getString(R.string.login_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.login_code_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request and dismissed by loginCallBack on every outcome.
        progressDialog = CustomProgressDialog.show(this, "", true, null);
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("phone", phone);
        httpTask.addParam("code", code);
        if (bindMobile) {
            // The stored user's id tells the server which account gets the phone number. With no
            // stored user, the request goes out without userId.
            User user = SPUtils.getObject(this, "user", User.class);
            if (user != null) {
                httpTask.addParam("userId", user.getId());
            }
        }
        httpTask.execute(ResourceConstants.API_MINE_MOBILELOGIN_URL, "POST", loginCallBack);
    }

    /**
     * 微信登录：拉起微信授权，code 回到 GetListener
     */
    private void wxLogin() {
        // Creates the WeChat API object, stores it in the shared static field, and registers it on
        // every tap, before the install check.
        ResourceConstants.WX_API = WXAPIFactory.createWXAPI(this, ResourceConstants.WECHATAPI, true);
        ResourceConstants.WX_API.registerApp(ResourceConstants.WECHATAPI);
        if (!ResourceConstants.WX_API.isWXAppInstalled()) {
            Toast.makeText(this, getString(R.string.wx_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope. The authorization code arrives later in GetListener,
        // not here.
        req.scope = "snsapi_userinfo";
        req.state = "neets_login";
        ResourceConstants.WX_API.sendReq(req);
    }

    /**
     * 微信授权成功，用 code 登录
     */
    @Override
    public void GetListener(String code) {
        // Exchanges the WeChat code with a GET request, using the same callback as phone login.
        progressDialog = CustomProgressDialog.show(this, "", true, null);
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("code", code);
        httpTask.execute(ResourceConstants.API_WXLOGIN_OLD, "GET", loginCallBack);
    }

    /**
     * 两种登录共用：data 为用户的 JSON 文本；被拒绝时显示服务器的提示
     */
    private HttpTaskCallBack loginCallBack = new HttpTaskCallBack() {
        @Override
        public void callBack(HttpResult result) {
            // Dismissed before any parsing, so the dialog closes whether the request succeeds,
            // fails or is rejected.
            progressDialog.dismiss();
            if (result.code != -1) {
                BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                });
                if (baseResult.getCode().equals("0")) {
                    // data is JSON text holding the user, so it is parsed a second time into a
                    // User.
                    User user = JSON.parseObject(baseResult.getData(), new TypeReference<User>() {
                    });
                    loginSuccess(user);
                } else {
                    Toast.makeText(LoginActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void loginSuccess(User user) {
        // Marked logged in before saving, so readers of SP "user" see the flag set.
        user.setLogin(true);
        SPUtils.setObject(this, "user", user);
        // Posted before finish, so subscribers hear of the login while this activity still exists.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        if (bindMobile) {
            Toast.makeText(this, getString(R.string.bind_success), Toast.LENGTH_SHORT).show();
            // BindMobileActivity 收到 0 时显示已绑定的手机号
            setResult(0);
        } else {
            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            // MyFragment 收到 1 时刷新用户信息
            setResult(1);
        }
        finish();
    }
}
