/*
 * Checks for a newer app version. It fetches an envelope whose data is a JSON string, parses that
 * a second time into UpdateBean, and compares the latest versionCode with the installed one. Each
 * answer that parses is stored; only a newer version starts the download service.
 */
package com.velvenia.neets.views.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.BuildConfig;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.UpdateBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;

/**
 * 版本检查：取服务器上的最新版本，版本号比本机 BuildConfig.VERSION_CODE 大即为有新版本。
 * 结果（含 updateFlag）存为 "updateInfo"，关于页据此显示；有新版本时启动 UpgradeService 下载安装包。
 * 请求失败时不提示，也不改动已存的结果。
 */
public class VersionCheckUtil {

    private Context context;

    /**
     * This context serves the HttpTask, the SPUtils write and startService alike.
     */
    public VersionCheckUtil(Context context) {
        this.context = context;
    }

    public void checkVersion(String url) {
        new HttpTask(context).execute(url, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                // A code of -1 ends the check here, before any parsing or storing.
                if (httpResult.code == -1) {
                    return;
                }
                BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                });
                // The envelope counts only if its code is exactly the string "0" and its data is
                // non-empty. Otherwise nothing is stored.
                if (baseResult == null || !"0".equals(baseResult.getCode()) || TextUtils.isEmpty(baseResult.getData())) {
                    return;
                }
                UpdateBean updateBean = JSON.parseObject(baseResult.getData(), UpdateBean.class);
                UpdateBean.LatestBean latest = updateBean.getLatest();
                // Example: installed 10, latest 11 gives true; equal versions give false; a
                // missing latest gives false.
                boolean newer = latest != null && latest.getVersionCode() > BuildConfig.VERSION_CODE;
                updateBean.setUpdateFlag(newer);
                // Stored even when no newer version exists, so an old true flag from an earlier
                // check is overwritten with false.
                SPUtils.setObject(context, "updateInfo", updateBean);
                if (newer) {
                    startUpgrade(latest);
                }
            }
        });
    }

    /**
     * 下载到 UpgradeService 的目录，文件名如 neets_1.1.0.apk
     */
    private void startUpgrade(UpdateBean.LatestBean latest) {
        Intent intent = new Intent(context, UpgradeService.class);
        // The extra keys file_name and downurl are what UpgradeService receives. Example:
        // versionName 1.2.0 gives neets_1.2.0.apk.
        intent.putExtra("file_name", "neets_" + latest.getVersionName() + ".apk");
        intent.putExtra("downurl", latest.getDownloadUrl());
        context.startService(intent);
    }
}
