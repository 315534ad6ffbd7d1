/*
 * Plays a video page in an X5 WebView. initComponent reads the URL and enables JavaScript, DOM
 * storage and wide-viewport layout. It installs NoAdWebViewClient keyed to the URL's host and a
 * chrome client that copies page titles into the header, then loads the URL. Back presses go
 * through the web history first, and onDestroy destroys the WebView.
 */
package com.velvenia.neets.activity.detail;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.util.NoAdWebViewClient;
import com.velvenia.neets.util.StringUtil;

/**
 * 播放页：在 X5 WebView 中打开播放地址（extra "URL"），由 NoAdWebViewClient 拦截广告、
 * 交给外部 APP 打开其协议地址。足迹由打开本页的调用处记录。
 */
public class VideoPlayActivity extends BaseActivity {

    private WebView webView;
    private TextView titleText;

    @Override
    protected int getContentView() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initComponent() {
        String url = getIntent().getStringExtra("URL");

        titleText = (TextView) findViewById(R.id.detail_title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.video_play_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 播放页自己域名下的请求不做广告拦截（NoAdWebViewClient 要求小写、不能为 null）
        String host = StringUtil.isNotEmpty(url) ? Uri.parse(url).getHost() : null;
        String excludedKeyword = host != null ? host.toLowerCase() : "";
        NoAdWebViewClient client = new NoAdWebViewClient(this, excludedKeyword, webView);
        // 取服务器下发的各域名去广告规则
        client.getJs();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every title the page reports replaces the header text, so the header follows
                // in-page navigation.
                titleText.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 先在网页内后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed here so the WebView does not outlive the page.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
