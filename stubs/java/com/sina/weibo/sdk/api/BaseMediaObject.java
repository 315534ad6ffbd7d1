// Stand-in for com.sina.weibo.sdk.api.BaseMediaObject of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not
// served on Maven Central: the fields of a shared media object that the app sets.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    /** 缩略图以 JPEG 存入 thumbData */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
