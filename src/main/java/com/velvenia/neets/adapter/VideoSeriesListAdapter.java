package com.velvenia.neets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.VideoSeriesBean;

import java.util.ArrayList;

//详情页剧集分页列表
public class VideoSeriesListAdapter extends BaseAdapter {

    /**
     * True once the episodes of the detail screen were changed after it loaded its first page
     * (an episode was watched), so a first page built later asks the server again instead of
     * showing the list the detail screen handed over. Static, so it holds for every page.
     */
    public static boolean isoperte = false;

    private Context context;
    /**
     * Kept by reference; the fragment refills it and calls notifyDataSetChanged.
     */
    private ArrayList<VideoSeriesBean> seriesList;

    /**
     * listType is the page: "0" the first page, otherwise its number. Rows look the same on
     * every page.
     */
    public VideoSeriesListAdapter(Context context, ArrayList<VideoSeriesBean> seriesList, String listType) {
        this.context = context;
        this.seriesList = seriesList;
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_series_list_item, parent, false);
            holder = new SeriesViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_video_series_name);
            holder.recentImage = (ImageView) convertView.findViewById(R.id.image_is_watch);
            holder.recentView = (TextView) convertView.findViewById(R.id.tv_is_watch);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }
        VideoSeriesBean bean = seriesList.get(position);
        holder.nameView.setText(bean.getName());
        // The episode watched last carries the 最近观看 mark.
        if (bean.isRecentlyWatch()) {
            holder.recentImage.setVisibility(View.VISIBLE);
            holder.recentView.setVisibility(View.VISIBLE);
        } else {
            holder.recentImage.setVisibility(View.GONE);
            holder.recentView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class SeriesViewHolder {
        TextView nameView;
        ImageView recentImage;
        TextView recentView;
    }
}
