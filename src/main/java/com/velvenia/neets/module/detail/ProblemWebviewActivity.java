/*
 * Shows a single web page inside the app. It loads the URL passed in the intent, keeps link clicks
 * within the same view and mirrors the page title into the header. The WebView is set up in
 * initComponent and destroyed in onDestroy.
 */
package com.velvenia.neets.module.detail;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;

/**
 * 网页页：在页内打开 extra "URL" 的网页（协议、广告链接、新版本介绍），标题栏显示网页标题
 */
public class ProblemWebviewActivity extends BaseActivity {

    private WebView webView;
    private TextView titleTextView;

    @Override
    protected int getContentView() {
        return R.layout.activity_problem_webview;
    }

    @Override
    protected void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        // JavaScript and DOM storage are both switched on; pages that rely on scripts or
        // localStorage would otherwise not work fully.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs each time the page reports a title, possibly several times as navigation
                // continues, so the header follows the latest page.
                titleTextView.setText(title);
            }
        });
        String url = getIntent().getStringExtra("URL");
        // With no URL extra, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity tears down so its resources are released; the
        // view must not be used after this.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
