/*
 * Single-method callback interface; implementers receive one string tag per call.
 */
package com.velvenia.neets.webview;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
