/*
 * Binds footprint records to rows that show a name, a path and a time, plus a check box that
 * appears only while editing. The checked records live in checkedList: toggleChecked adds or
 * removes them by row position, setEditing empties it, and onBindViewHolder reads it to set each
 * box. None of these calls refreshes the list, so the caller does that afterwards.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.FootPrintBean;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹列表：剧名、来源与播放的那一集、时间。编辑状态下每行有勾选框。
 */
public class FootPrintAdapter extends RecyclerView.Adapter<FootPrintAdapter.FootPrintViewHolder> {
    private Context context;
    /**
     * Kept by reference: positions in toggleChecked and onBindViewHolder index this same list, so
     * the caller must change it and notify together.
     */
    private List<FootPrintBean> footPrints;
    private boolean editing;
    /**
     * Holds the records, not their positions, so a selection follows its record when rows move;
     * contains and remove match records by their equals.
     */
    private List<FootPrintBean> checkedList = new ArrayList<>();

    public FootPrintAdapter(Context context, List<FootPrintBean> footPrints) {
        this.context = context;
        this.footPrints = footPrints;
    }

    @NonNull
    @Override
    public FootPrintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FootPrintViewHolder(LayoutInflater.from(context).inflate(R.layout.foot_print_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FootPrintViewHolder holder, int position) {
        FootPrintBean footPrint = footPrints.get(position);
        List<FootPrintBean.DetailsBean> details = footPrint.getDetails();
        String name = footPrint.getTitle();
        // With null or empty details the path stays empty and the name falls back to the record's
        // own title.
        String path = "";
        if (details != null && details.size() > 0) {
            // 第一级是剧集，最后一级是播放的那一集
            name = details.get(0).getTitle();
            path = details.get(details.size() - 1).getTitle();
            // Example: title "S1", first detail "Show", last detail "Ep 3" gives the name "Show"
            // and the path "S1 · Ep 3"; if the title were "Ep 3" the path is just "Ep 3". With a
            // single detail, the name and the path are the same title.
            if (StringUtil.isNotEmpty(footPrint.getTitle()) && !footPrint.getTitle().equals(path)) {
                path = footPrint.getTitle() + " · " + path;
            }
        }
        holder.nameText.setText(name);
        holder.pathText.setText(path);
        holder.timeText.setText(footPrint.getCreateTime());
        holder.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Set on every bind, otherwise a recycled row would keep the check of the record it showed
        // before.
        holder.checkBox.setChecked(checkedList.contains(footPrint));
    }

    @Override
    public int getItemCount() {
        return footPrints.size();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * 进入或退出编辑状态，清空已勾选的。刷新由外层的 LRecyclerViewAdapter 做
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        // Cleared on entering as well as leaving, so an earlier selection never carries into a new
        // edit session.
        checkedList.clear();
    }

    /**
     * 勾选或取消勾选一行
     */
    public void toggleChecked(int position) {
        // The position must be a valid index into footPrints. Toggling twice returns to the start,
        // so a record is never in checkedList twice.
        FootPrintBean footPrint = footPrints.get(position);
        if (checkedList.contains(footPrint)) {
            checkedList.remove(footPrint);
        } else {
            checkedList.add(footPrint);
        }
    }

    public List<FootPrintBean> getCheckedList() {
        // Returns the live list itself, so changes made by the caller alter the selection, and a
        // later setEditing empties what the caller holds.
        return checkedList;
    }

    static class FootPrintViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView pathText;
        TextView timeText;

        FootPrintViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.foot_print_check);
            nameText = (TextView) itemView.findViewById(R.id.foot_print_name);
            pathText = (TextView) itemView.findViewById(R.id.foot_print_path);
            timeText = (TextView) itemView.findViewById(R.id.foot_print_time);
        }
    }
}
