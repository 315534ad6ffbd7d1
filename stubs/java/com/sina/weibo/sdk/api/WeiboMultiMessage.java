// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not
// served on Maven Central: the message handed to WbShareHandler.shareMessage.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
