// Stand-in for com.sina.weibo.sdk.api.BaseMediaObject of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not
// served on Maven Central: the fields of a shared media object that the app sets.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;

    /** 缩略图：分享不会发出，不保存 */
    public final void setThumbImage(Bitmap bitmap) {
    }
}
