/*
 * Settings screen with a push-notification switch, a cache-size label with a clear action, and a
 * back button. The switch starts from the boolean saved under "SwitchSelect". Each toggle sends a
 * GET to the resume or stop endpoint. Only a reply with code "0" saves the new state; any other
 * reply, or a failed request, sets the switch back to its previous position. The cache label is
 * measured once at start and again after each clear.
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.view.View;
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
import com.velvenia.neets.util.CacheUtils;
import com.velvenia.neets.util.SPUtils;
import com.suke.widget.SwitchButton;

public class SettingActivity extends BaseActivity {
    private RelativeLayout backButton;
    private SwitchButton pushSwitch;
    private RelativeLayout clearCacheLayout;
    private TextView cacheSizeText;//缓存大小

    @Override
    protected int getContentView() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initComponent() {
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(viewClickListener);
        pushSwitch = findViewById(R.id.switch_button);
        pushSwitch.setOnCheckedChangeListener(pushSwitchListener);
        pushSwitch.setShadowEffect(true);//设置开关按钮是否开启阴影效果
        boolean pushEnabled = SPUtils.readBoolean(SettingActivity.this, "SwitchSelect");
        pushSwitch.setChecked(pushEnabled);

        clearCacheLayout = findViewById(R.id.relative_layout_clear_chace);
        clearCacheLayout.setOnClickListener(viewClickListener);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        // If measuring the cache throws, the label keeps its layout text and the screen still
        // opens.
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(getApplicationContext());
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.relative_layout_clear_chace:
                    // Clearing runs before the size is re-read so the label shows what is left; if
                    // that read fails, cacheSize stays null and the old figure remains on screen.
                    CacheUtils.clearAllCache(getApplicationContext());
                    String cacheSize = null;
                    try {
                        cacheSize = CacheUtils.getTotalCacheSize(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cacheSize != null) {
                        cacheSizeText.setText(cacheSize);
                    }
                    break;
            }
        }
    };
    //推送开关监听事件
    SwitchButton.OnCheckedChangeListener pushSwitchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // isChecked is the switch's new position; the matching request runs, and the saved
            // preference changes only when the server confirms it.
            if (isChecked) {
                resumePush();
            } else {
                stopPush();
            }
        }
    };

    //开启推送
    private void resumePush() {
        final String resumePushURL = "https://app.example/api/users/syssetting/resume-push";
        HttpTask resumePushTask = new HttpTask(this);
        // The callback gets an HttpResult whose code is -1 when the request itself failed; any
        // other code means result holds a body to parse.
        resumePushTask.execute(resumePushURL, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> resumePushResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    // Success needs both a parsable body and a business code of "0"; the server's
                    // message is shown and the preference is saved as true.
                    if (resumePushResult != null && resumePushResult.getCode().equals("0")) {
                        Toast.makeText(SettingActivity.this, resumePushResult.getMessage(), Toast.LENGTH_SHORT).show();
                        SPUtils.saveBoolean(SettingActivity.this, "SwitchSelect", true);//保存开关状态
                    } else {
                        // Any other reply puts the switch back off so it matches the unchanged
                        // preference.
                        pushSwitch.setChecked(false);
                    }
                } else {
                    pushSwitch.setChecked(false);
                    Toast.makeText(SettingActivity.this, R.string.common_interface_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //关闭推送
    private void stopPush() {
        final String stopPushURL = "https://app.example/api/users/syssetting/stop-push";
        HttpTask stopPushTask = new HttpTask(this);
        stopPushTask.execute(stopPushURL, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (result.code != -1) {
                    BaseResult<String> stopPushResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (stopPushResult != null && stopPushResult.getCode().equals("0")) {
                        Toast.makeText(SettingActivity.this, stopPushResult.getMessage(), Toast.LENGTH_SHORT).show();
                        SPUtils.saveBoolean(SettingActivity.this, "SwitchSelect", false);//保存开关状态
                    } else {
                        // Mirror of resumePush: a rejected stop puts the switch back on, and a
                        // failed request also shows the generic interface error.
                        pushSwitch.setChecked(true);
                    }
                } else {
                    pushSwitch.setChecked(true);
                    Toast.makeText(SettingActivity.this, R.string.common_interface_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tint color handed to BaseActivity; white for this screen.
     */
    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
