/*
 * Feeds a ViewPager of banner images that looks endless: it reports a huge page count and maps
 * each page position onto the real banner list by remainder. Each page inflates banner_item, loads
 * the image, styles it as a rounded, bordered card and, when tapped, calls a static listener. For
 * type "1" banners, the listener gets a drama id read from the banner's JSON action URL; for other
 * types it gets the raw URL. setData replaces the list and triggers a rebuild of every page.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.Banner;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//发现页Banner广告页
public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private ArrayList<Banner> banners = new ArrayList<>();
    private Context context;
    private static ImageViewOnClickListener clickListener;

    @Override
    public int getCount() {
        // The huge count lets the user keep swiping in either direction; instantiateItem wraps the
        // position, so with 3 banners, page 7 shows banner 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setData is called again.
     */
    public void setData(ArrayList<Banner> postersList) {
        banners.clear();
        banners.addAll(postersList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged;
        // without it, pages already built would keep showing old banners after setData.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no banners, no view is added and null is returned as the page object.
        if (banners != null && banners.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null,false);
            final RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.baner_roundimageview);
            final Banner banner = banners.get(position % banners.size());
            //得到剧集Id
            String id = null;
            // The action URL is expected to be a JSON object whose "param" field is itself a JSON
            // string holding "id". If any step fails to parse, id stays null and the page is still
            // built.
            try {
                JSONObject jsObj = new JSONObject(banner.getActionUrl());
                JSONObject jsParam = new JSONObject(jsObj.getString("param"));
                id = jsParam.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String finalId = id;
            if (StringUtil.isNotEmpty(banner.getImageUrl())) {
                GlideCacheUtil.getInstance().loadImage(context, banner.getImageUrl(), imageView);
            }
            // These padding values are raw pixels, so the gap around the card differs between
            // screen densities.
            imageView.setPadding(16, 24, 16, 24);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setCornerRadius(10);
            imageView.setBorderWidth(2f);
            imageView.setBorderColor(context.getResources().getColor(R.color.discovery_shape_color));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Type "1" sends the extracted id with the banner title; every other type
                        // sends the whole action URL with an empty name, leaving the receiver to
                        // decide what to open.
                        if (banner.getType().equals("1")) {
                            clickListener.imageViewOnClickListener(finalId, banner.getTitle(), banner.getType());
                        } else {
                            clickListener.imageViewOnClickListener(banner.getActionUrl(), "", banner.getType());
                        }
                    }
                }
            });
            container.addView(view);
            return view;
        }
       return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it from the container
        // undoes the addView made there.
        container.removeView((View)object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static, so one callback serves every BannerPagerAdapter, and the last one set wins.
     */
    public static void setImageViewOnClickListener(ImageViewOnClickListener listener) {
        clickListener = listener;
    }

    public interface ImageViewOnClickListener {
        void imageViewOnClickListener(String value, String name, String type);
    }

}
