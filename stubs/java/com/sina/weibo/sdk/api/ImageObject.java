// Stand-in for com.sina.weibo.sdk.api.ImageObject of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on
// Maven Central: a shared picture.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    /** 图片以 JPEG 存入 imageData；null 时不存 */
    public final void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
