/*
 * Blocks ad requests and ad page elements in a Tencent X5 WebView, and sends video-app links out
 * of it. Each requested URL is lowercased and, unless it contains the excluded keyword, checked
 * with ADFilterTool; a match gets an empty response, so nothing loads. While a page loads, a
 * background thread wakes once a second and signals refreshHandler, which runs ADFilterTool's
 * clean-up script in the page. onPageStarted starts that loop and onPageFinished ends it through
 * the shared loading flag. Links with a listed app scheme open a confirm dialog that launches an
 * external viewer, and getJs fills adList from a server response.
 */
package com.velvenia.neets.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.activity.base.BaseApplication;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.ADBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.views.PlayVideoDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoAdWebViewClient extends WebViewClient {

    private String excludedKeyword;
    private Context context;
    private WebView webView;
    private ArrayList<ADBean> adList = new ArrayList<>();
    private Activity activity;

    /**
     * context must be an Activity, because it is cast to one here. The webView passed in is the
     * one refreshHandler injects script into, whichever view later calls back.
     */
    public NoAdWebViewClient(Context context, String excludedKeyword, WebView webView) {
        this.context = context;
        this.excludedKeyword = excludedKeyword;
        this.webView = webView;
        activity = (Activity) context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The keyword check, the ad check and the URL handed to super all use the lowercased form.
        // Example: with keyword "video", any URL containing "video" goes to super. Any other URL
        // that ADFilterTool.hasAd flags gets a WebResourceResponse with null MIME type, encoding
        // and data, so the resource comes back empty.
        url = url.toLowerCase();
        return !url.contains(excludedKeyword) ?
                !ADFilterTool.hasAd(context, url) ?
                        super.shouldInterceptRequest(webView, url)
                        : new WebResourceResponse(null, null, null)
                : super.shouldInterceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // The request-object overloads add no filtering of their own; only the String overload
        // above checks for ads.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {

        return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The flag guard stops a second page start from spawning another loop while one is still
        // running.
        if (!loading) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (loading) {
                        try {
                            // The sleep comes before the send, so the first script injection
                            // happens about one second after the page starts. If onPageFinished
                            // clears the flag during a sleep, one last message still goes out.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The thread never touches the WebView itself; it only posts to
                        // refreshHandler, which runs on the handler's looper.
                        refreshHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    /**
     * volatile so the worker thread sees the write from onPageFinished and leaves its loop.
     */
    private volatile boolean loading;
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The script is read again on every tick and passed to loadUrl on the stored webView,
            // not on the view given to the page callbacks.
            String js = ADFilterTool.getClearAdDivJs(context);
            webView.loadUrl(js);
        }
    };


    /**
     * True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, which counts
     * only activities that take the default category.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo;
        resolveInfo = BaseApplication.getInstance().getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (resolveInfo.size() > 0) ? true : false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Clearing the flag ends the refresh thread after its current sleep, and a later
        // onPageStarted can then start a new one.
        loading = false;
    }

    /**
     * Asks before leaving the app; nothing starts unless the user confirms.
     */
    public void openapp(final String url) {
        final PlayVideoDialog dialog = new PlayVideoDialog(context);
        dialog.setTitle("确定要打开APP吗?");
        dialog.setYesOnclickListener("确定", new PlayVideoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Either branch starts an ACTION_VIEW intent for the same URL. A missing handler
                // is caught and printed, and the dialog closes afterwards in both cases.
                if (canResolveIntent(intent)) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        //标示没有安装该软件，则显示错误信息
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener("取消", new PlayVideoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!StringUtil.isEmpty(url)) {
            // A URL that starts with one of these app schemes is never loaded in the WebView: true
            // is returned whether or not the dialog is shown. No dialog is shown while the
            // Activity is finishing.
            if (url.startsWith(ResourceConstants.iqiyiSchema)
                    || url.startsWith(ResourceConstants.youkuSchema)
                    || url.startsWith(ResourceConstants.tencentSchema)
                    || url.startsWith(ResourceConstants.bilibiliSchema)
                    || url.startsWith(ResourceConstants.pptvSchema)
                    || url.startsWith(ResourceConstants.sohuSchema)
                    || url.startsWith(ResourceConstants.tudouSchema)
                    || url.startsWith(ResourceConstants.letvSchema)
                    || url.startsWith(ResourceConstants.hntvSchema)
                    || url.startsWith(ResourceConstants.acfunSchema)) {
                if (!activity.isFinishing()) {
                    openapp(url);
                }
                return true;
            } else {
                // For these download pages the load still goes ahead. A download listener is
                // installed so that a later download hands its URL to an external ACTION_VIEW
                // handler. The listener replaces any earlier one on that WebView and stays after
                // the page changes.
                if (url.contains("acfun_acfunh5")) {
                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (url.contains("http://d.bilibili.com") && url.contains("apk")) {
                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (url.contains(ResourceConstants.bilibiliApkDownLoadUrl)) {
                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        // Reached for non-app URLs, empty ones included, so the default handling decides whether
        // they load.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    /**
     * Runs asynchronously through HttpTask; results arrive in callBack and are appended to adList.
     */
    public void getJs() {
        HttpTask task = new HttpTask(context);
        task.execute("https://app-service.example/api/domain-scripts/intercept", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 marks a failed request, so nothing is parsed.
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        String res = baseResult.getData();
                        if (StringUtil.isNotEmpty(res)) {
                            String map = null;
                            try {
                                // data is itself a JSON string whose "map" field holds another
                                // JSON string, mapping keys to lists of ADBean. If that field is
                                // missing or unreadable, map stays null.
                                JSONObject jsonObject = new JSONObject(res);
                                map = jsonObject.getString("map");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Map<String, List<ADBean>> hashMap = JSON.parseObject(map, new TypeReference<Map<String, List<ADBean>>>() {

                            });

                            if (hashMap != null) {
                                // The lists under every key are merged into one flat adList.
                                // Nothing is cleared first, so each call adds to what earlier
                                // calls stored, duplicates included.
                                for (Map.Entry<String, List<ADBean>> entry : hashMap.entrySet()) {
                                    List<ADBean> value = entry.getValue();
                                    adList.addAll(value);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
