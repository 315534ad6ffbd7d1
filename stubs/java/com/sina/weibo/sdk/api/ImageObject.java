// Stand-in for com.sina.weibo.sdk.api.ImageObject of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on
// Maven Central: a shared picture.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    /** 图片：分享不会发出，不保存 */
    public final void setImageObject(Bitmap bitmap) {
    }
}
