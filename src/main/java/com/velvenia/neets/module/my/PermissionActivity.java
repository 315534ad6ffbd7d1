/*
 * Asks for the base permissions, then routes the user onward when the request finishes. The
 * callback checks storage and phone access again. It opens the ad splash screen only when both are
 * granted, and the guide screen otherwise.
 */
package com.velvenia.neets.module.my;

import android.content.Intent;
import android.graphics.Color;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.util.PermissionCheckUtil;
import com.velvenia.neets.util.PermissionRequestUtil;

/**
 * 权限申请页：申请存储和电话权限。用户处理后开屏页继续：
 * 两项都已授予时重新打开开屏页（请求开屏广告），否则经引导页进入主框架。原开屏页随任务一起清除
 */
public class PermissionActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initComponent() {
        new PermissionRequestUtil().requestBasePermission(this, new PermissionRequestUtil.RequestPermissionRunnable() {
            @Override
            public void run() {
                Intent intent;
                // Rechecks both permissions rather than relying on the request outcome. For
                // example, storage granted but phone denied leads to the guide screen.
                if (PermissionCheckUtil.checkStoragePermission(PermissionActivity.this)
                        && PermissionCheckUtil.checkPhonePermission(PermissionActivity.this)) {
                    intent = new Intent(PermissionActivity.this, AdvertisementActivity.class);
                } else {
                    intent = new Intent(PermissionActivity.this, GuideActivity.class);
                }
                // NEW_TASK together with CLEAR_TASK replaces the whole task, so no earlier screen
                // remains beneath the next one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
