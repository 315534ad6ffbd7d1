package com.velvenia.neets.activity.inventory;

import com.velvenia.neets.R;
import com.velvenia.neets.model.RecommendDramBean;
import com.velvenia.neets.views.recyclerview.ItemHelperFactory;
import com.velvenia.neets.views.recyclerview.TreeItem;
import com.velvenia.neets.views.recyclerview.ViewHolder;

import java.util.List;

/**
 * Title row of one section of recommended drama lists (热门HOT, 大家都在看). It takes the whole
 * row, and its lists follow it as HotDramaItem cells.
 */
public class DramaTitleItem extends TreeItem<RecommendDramBean> {
    @Override
    protected int initLayoutId() {
        return R.layout.drama_title_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.drama_title_text, data.getTitle());
    }

    @Override
    public List<TreeItem> getChild() {
        return ItemHelperFactory.createContextTreeItemList(getContext(), data.getList(), HotDramaItem.class, this);
    }
}
