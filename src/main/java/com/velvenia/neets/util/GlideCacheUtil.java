/*
 * Wraps Glide loads into an ImageView in a handful of styles: rounded or square center-crop with a
 * default image, uncached loads for urls whose image may change, and blurred backgrounds built by
 * the private BlurTransformation. The class is a stateless, lazily created singleton, and each
 * method starts a load tied to the given context.
 */
package com.velvenia.neets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvenia.neets.R;

import java.security.MessageDigest;

/**
 * Glide 加载图片的几种常用方式：圆角、不带圆角、不走缓存、高斯模糊背景
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /** 圆角（4dp）、居中裁剪，带默认图 */
    public void loadImage(Context context, String url, ImageView imageView) {
        // The 4 dp radius is converted per device, e.g. 12 px at density 3.
        int radius = DimenUtil.dip2px(context, 4);
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so a
        // repeat load with the same options skips the network and the transforms.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_video_default)
                .error(R.mipmap.icon_video_default)
                .transforms(new CenterCrop(), new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** 原样加载，不加默认图和变换 */
    public void loadimage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /** 居中裁剪，不带圆角，带默认图 */
    public void loadImageNoCorner(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_video_default)
                .error(R.mipmap.icon_video_default)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** 不走内存和磁盘缓存（同一地址的图片可能已更换），带默认图 */
    public void loadIamgeNoCache(Context context, String url, ImageView imageView) {
        // Skipping both caches forces a fresh download and decode on every call.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_video_default)
                .error(R.mipmap.icon_video_default)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** 模糊后作背景 */
    public void loadBlurTransformation(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new BlurTransformation())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** 模糊后作背景，不走缓存 */
    public void loadBlurTransFormationNoCache(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new BlurTransformation())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** 没有图片地址时，用模糊后的默认图作背景 */
    public void loadBlurTransDefaulr(Context context, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new BlurTransformation());
        // Loads the resource id instead of a url, so the same blur is applied to the bundled
        // default image.
        Glide.with(context).load(R.mipmap.icon_video_default).apply(options).into(imageView);
    }

    /**
     * 模糊：缩小到 1/4 后做两遍盒式模糊（横、竖），由 ImageView 放大显示
     */
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * Part of the cache key: changing the constants below without changing this text would let
         * Glide reuse results blurred with the old settings.
         */
        private static final String ID = "com.velvenia.neets.util.GlideCacheUtil.BlurTransformation.1";
        /**
         * The source is shrunk by this factor in each dimension, e.g. 400 by 300 becomes 100 by
         * 75; a side shorter than 4 px is kept at 1.
         */
        private static final int SAMPLING = 4;
        /**
         * Each pass averages 2 * 8 + 1 = 17 pixels along a row or a column.
         */
        private static final int RADIUS = 8;

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / SAMPLING);
            int height = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] tmp = new int[pixels.length];
            for (int pass = 0; pass < 2; pass++) {
                // The first call blurs rows into tmp transposed, so the second call's rows are the
                // original columns, and its transposed output puts pixels back in the original
                // layout; two rounds of this give a smoother blur.
                boxBlur(pixels, tmp, width, height, RADIUS);
                boxBlur(tmp, pixels, height, width, RADIUS);
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            // createScaledBitmap can return the source itself when the size is unchanged, e.g. for
            // a 1 by 1 source, and the source belongs to Glide, so only a new copy is recycled.
            if (small != toTransform) {
                small.recycle();
            }
            return result;
        }

        /**
         * 对每一行做半径 r 的滑动平均，结果转置写入 out（out 为 h 行 w 列），两次调用即横竖各一遍
         */
        private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
            int div = r * 2 + 1;
            for (int y = 0; y < h; y++) {
                int row = y * w;
                // The window sum starts over offsets -r to r, with the edge pixel repeated for
                // indexes outside the row.
                int a = 0, red = 0, g = 0, b = 0;
                for (int i = -r; i <= r; i++) {
                    int p = in[row + clamp(i, w)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                for (int x = 0; x < w; x++) {
                    // Each sum holds at most 17 * 255 = 4335 per channel, so int cannot overflow
                    // and each average fits back into eight bits.
                    out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                    // Slides the window one step: the pixel at x - r leaves and the one at x + r +
                    // 1 enters, clamped at the edges, so each row costs O(w) whatever r is.
                    int pOut = in[row + clamp(x - r, w)];
                    int pIn = in[row + clamp(x + r + 1, w)];
                    a += (pIn >>> 24) - (pOut >>> 24);
                    red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                    g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                    b += (pIn & 0xff) - (pOut & 0xff);
                }
            }
        }

        private static int clamp(int i, int size) {
            return i < 0 ? 0 : (i >= size ? size - 1 : i);
        }

        @Override
        public boolean equals(Object o) {
            // All instances blur the same way, so any two are equal and, with hashCode and the
            // disk key, share cached results.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(CHARSET));
        }
    }
}
