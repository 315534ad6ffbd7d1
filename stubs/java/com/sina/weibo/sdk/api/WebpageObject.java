// Stand-in for com.sina.weibo.sdk.api.WebpageObject of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served
// on Maven Central: a shared web page.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
