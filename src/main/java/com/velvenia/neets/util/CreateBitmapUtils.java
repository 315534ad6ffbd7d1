/*
 * Renders a View into an ARGB bitmap, saves it as a JPEG file and returns the bitmap.
 */
package com.velvenia.neets.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一个布局画成图片
 */
public class CreateBitmapUtils {

    /**
     * 把 view 画成 Bitmap 并以 JPEG 存到 savePath。未布局过的 view（如 inflate 后未加到界面）
     * 先按屏幕宽度测量、布局，高度取内容高度。
     */
    public static Bitmap getViewDrawingCacheBitmap(View view, String savePath) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            // Width is forced to the screen width and height is left unspecified, so the view
            // reports its full content height; a view that measures to zero height makes
            // createBitmap throw.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so a white fill is drawn first to give transparent areas a
        // white background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is returned even when writing the file failed; that failure is only printed.
        return bitmap;
    }
}
