/*
 * Shows the episodes of one collection as rows in a list view, each with a numbered label and a
 * title. The title is the series name when present, otherwise the video name. Rows are recycled
 * through a holder stored in the view's tag, so getView inflates the layout only when no old row
 * is handed in.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.WebSeriesBean;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;

//全网搜索某一合集的剧集列表
public class WebSourceChildAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; the screen appends to it and calls notifyDataSetChanged.
     */
    private ArrayList<WebSeriesBean.SeriesBean> series;

    /**
     * The list is not copied, so getCount and getView always read its current contents.
     */
    public WebSourceChildAdapter(Context context, ArrayList<WebSeriesBean.SeriesBean> series) {
        this.context = context;
        this.series = series;
    }

    @Override
    public int getCount() {
        return series.size();
    }

    @Override
    public Object getItem(int position) {
        return series.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder;
        // A recycled row already carries its holder in the tag, set when it was first inflated
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.web_source_child_item, parent, false);
            holder = new SeriesViewHolder();
            holder.numView = (TextView) convertView.findViewById(R.id.web_source_child_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.web_source_child_series_name);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }
        WebSeriesBean.SeriesBean bean = series.get(position);
        // Number 3 reads 第3话, the same words the footprint records.
        holder.numView.setText("第" + bean.getSeriesNum() + "话");
        // An empty or missing series name falls back to the video name.
        if (StringUtil.isNotEmpty(bean.getSeriesName())) {
            holder.nameView.setText(bean.getSeriesName());
        } else {
            holder.nameView.setText(bean.getVideoName());
        }
        return convertView;
    }

    static class SeriesViewHolder {
        TextView numView;
        TextView nameView;
    }
}
