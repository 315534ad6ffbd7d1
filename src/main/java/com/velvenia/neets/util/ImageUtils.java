/*
 * Shrinks a bitmap whose JPEG encoding at quality 100 exceeds a KB limit, scaling width and height
 * by one shared factor so the encoded size lands near the limit.
 */
package com.velvenia.neets.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 按大小缩图：图片以 JPEG(质量 100) 压缩后超过 maxSize KB 时，宽高按同一比例缩小，
     * 使面积（约等于压缩后大小）降到 maxSize KB 左右；不超过则原样返回。bitmap 为 null 时返回 null。
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024.0;
        if (kb > maxSize) {
            // Encoded size roughly follows pixel area, so each side shrinks by the square root:
            // 400 KB against a 100 KB limit gives ratio 2, which halves width and height.
            double ratio = Math.sqrt(kb / maxSize);
            // Clamped to at least 1 because createScaledBitmap rejects a zero width or height.
            int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
            int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
