/*
 * Edits one text field of the profile, nickname or signature, chosen by the "tag" extra and
 * started from the "user" extra. getIntentData sets the mode and the length limit (12 or 20
 * characters), and a TextWatcher highlights the tip whenever the text is over that limit. On
 * finish, empty input is rejected; editNickName or editSign then rejects over-long input and sends
 * a GET with the value and the user id. On server code "0" the value is written into the cached
 * user, UserInfoEditSuccessEvent is posted so the detail page reloads, and the activity closes.
 * getIntentData must run before any submit, since the submit and watcher logic read editTag and
 * maxLength.
 */
package com.velvenia.neets.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.UserInfoEditSuccessEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.views.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditActivity extends BaseActivity {

    private TextView cancelText;
    private TextView finishText;
    private EditText inputEditText;
    private LinearLayout clearLayout;
    private ImageView tipImage;
    private TextView tipText;

    private TextView titleText;

    /**
     * Holds "nickname" or "sign" from the intent; any other value leaves maxLength at 0 and makes
     * the finish button do nothing.
     */
    private String editTag;
    /**
     * Limit in chars as counted by String.length: 12 for nickname, 20 for signature.
     */
    private int maxLength;
    private User user;
    private CustomProgressDialog progressDialog;

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked here; the length limit is checked inside editNickName and
            // editSign.
            if (editTag.equals("nickname")) {
                if (inputEditText.getText().toString().isEmpty()) {
                    Toast.makeText(UserInfoEditActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
                } else {
                    editNickName();
                }
            } else if (editTag.equals("sign")) {
                if (inputEditText.getText().toString().isEmpty()) {
                    Toast.makeText(UserInfoEditActivity.this, "签名不能为空", Toast.LENGTH_LONG).show();
                } else {
                    editSign();
                }
            }
        }
    };

    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inputEditText.setText("");
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            // Only non-empty text updates the tip, so clearing the field keeps the last colour:
            // type 13 chars with limit 12, then clear, and the tip stays highlighted.
            String text = c.toString();
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > maxLength) {
                    tipText.setTextColor(getResources().getColor(R.color.userinfo_edit_tip_highlight));
                    tipImage.setImageResource(R.mipmap.common_import_hightlight);
                } else {
                    tipText.setTextColor(getResources().getColor(R.color.userinfo_edit_tip_normal));
                    tipImage.setImageResource(R.mipmap.common_important_normal);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };


    @Override
    protected int getContentView() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void initComponent() {

        cancelText = (TextView) findViewById(R.id.cancelBtn);
        cancelText.setOnClickListener(backListener);

        finishText = (TextView) findViewById(R.id.finishBtn);
        finishText.setOnClickListener(submitListener);

        clearLayout = (LinearLayout) findViewById(R.id.clearBtn);
        clearLayout.setOnClickListener(clearListener);

        inputEditText = (EditText) findViewById(R.id.userInfoEditText);
        inputEditText.addTextChangedListener(textWatcher);

        tipImage = (ImageView) findViewById(R.id.tipImageView);
        tipText = (TextView) findViewById(R.id.tipTextView);

        titleText = (TextView) findViewById(R.id.titleTextView);

        // initData does nothing; getIntentData runs after the views are found because it writes to
        // tipText, titleText and inputEditText.
        initData();
        getIntentData();
    }

    public void initData() {

    }

    public void getIntentData() {

        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra("user");
        editTag = intent.getStringExtra("tag");

        // maxLength is assigned before inputEditText.setText, and setText fires the TextWatcher,
        // so a stored value already over the limit shows highlighted at once. The title and
        // starting text are set only when the current value is non-empty.
        if (editTag.equals("nickname")) {
            maxLength = 12;
            tipText.setText("最多输入" + maxLength + "个字符");
            String nickName = user.getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                titleText.setText(getString(R.string.login_userinfo_nickname_edit));
                inputEditText.setText(nickName);
            }
        } else if (editTag.equals("sign")) {
            maxLength = 20;
            tipText.setText("最多输入" + maxLength + "个字符");
            String sign = user.getSign();
            if (!TextUtils.isEmpty(sign)) {
                titleText.setText(getString(R.string.login_userinfo_sign_edit));
                inputEditText.setText(sign);
            }
        }
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    //修改昵称
    public void editNickName() {
        // Without a user the id stays "" and is still appended to the request path.
        String id = "";
        final String nickName = inputEditText.getText().toString();
        if (user != null) {
            id = user.getId();
        }

        // For example, a 13-char nickname with limit 12 shows the toast and sends no request;
        // empty text never gets here through submitListener.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > maxLength) {
            Toast.makeText(this, getString(R.string.login_userinfo_most_letters), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = CustomProgressDialog.show(this, "", true, null);
            HttpTask httpTask = new HttpTask(this);
            httpTask.addParam("nickName", nickName);
            httpTask.execute("https://videoapp.example/api/users/updateNickName/" + id, "GET", new HttpTaskCallBack() {
                @Override
                public void callBack(HttpResult result) {
                    // -1 means the request failed and shows the generic interface toast. Code "0"
                    // updates the cache, posts the event and finishes; any other code shows the
                    // server message. The dialog is dismissed on every branch.
                    if (result.code != -1) {
                        BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                        });
                        if (baseResult.getCode().equals("0")) {
                            // The cache is written before the event is posted because the detail
                            // page's subscriber reloads from the cache.
                            updateUserCache(nickName);

                            UserInfoEditSuccessEvent userInfoEditSuccessEvent = new UserInfoEditSuccessEvent(true);
                            EventBus.getDefault().post(userInfoEditSuccessEvent);

                            Toast.makeText(UserInfoEditActivity.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(UserInfoEditActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(UserInfoEditActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    //修改签名
    public void editSign() {
        // Same flow as editNickName, with the "sign" parameter, the signature path and the limit
        // of 20.
        String id = "";
        final String sign = inputEditText.getText().toString();
        if (user != null) {
            id = user.getId();
        }

        if (!TextUtils.isEmpty(sign) && sign.length() > maxLength) {
            Toast.makeText(this, getString(R.string.login_userinfo_most_letters), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = CustomProgressDialog.show(this, "", true, null);
            HttpTask httpTask = new HttpTask(this);
            httpTask.addParam("sign", sign);
            httpTask.execute("https://videoapp.example/api/users/updateSign/" + id, "GET", new HttpTaskCallBack() {
                @Override
                public void callBack(HttpResult result) {
                    if (result.code != -1) {
                        BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                        });
                        if (baseResult.getCode().equals("0")) {
                            // Written to the cache before the event for the same reason as the
                            // nickname.
                            updateUserCache(sign);

                            UserInfoEditSuccessEvent userInfoEditSuccessEvent = new UserInfoEditSuccessEvent(true);
                            EventBus.getDefault().post(userInfoEditSuccessEvent);

                            Toast.makeText(UserInfoEditActivity.this, "修改个性签名成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(UserInfoEditActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(UserInfoEditActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reads the cached user, sets the field chosen by editTag and writes the whole object back, so
     * the other cached fields, including the avatar, are kept.
     */
    public void updateUserCache(String result) {
        User user = SPUtils.getObject(this, "user", User.class);

        if (editTag.equals("nickname")) {
            user.setNickName(result);
        } else if (editTag.equals("sign")) {
            user.setSign(result);
        }
        SPUtils.setObject(this, "user", user);
    }
}
