/*
 * Feeds a list widget with one row per SeriesListBean, showing the episode number and the
 * episode's name. Each row is inflated once and then reused through a holder kept in the view's
 * tag.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.SeriesListBean;

import java.util.ArrayList;

//合集的剧集列表
public class AllSeriesChildListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; the fragment refills it and calls notifyDataSetChanged.
     */
    private ArrayList<SeriesListBean> seriesList;

    public AllSeriesChildListAdapter(Context context, ArrayList<SeriesListBean> seriesList) {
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
        // The row id is simply the position in seriesList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder;
        // A new row is inflated only when there is no view to reuse; a reused view brings back its
        // holder from the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_series_child_item, parent, false);
            holder = new SeriesViewHolder();
            holder.numView = (TextView) convertView.findViewById(R.id.all_series_child_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.all_series_child_name);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }
        SeriesListBean bean = seriesList.get(position);
        // Episode 3 reads 第3集, beside the episode's own name.
        holder.numView.setText("第" + bean.getNum() + "集");
        holder.nameView.setText(bean.getVideoSeriesName());
        return convertView;
    }

    /**
     * Holds the two TextViews of one row so that rebinding a reused view skips the lookups.
     */
    static class SeriesViewHolder {
        TextView numView;
        TextView nameView;
    }
}
