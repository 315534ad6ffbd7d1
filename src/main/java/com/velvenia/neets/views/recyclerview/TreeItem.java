package com.velvenia.neets.views.recyclerview;

import android.content.Context;

import java.util.List;

/**
 * One row (or grid cell) of a TreeRecyclerAdapter, showing one data object. Subclasses need a
 * public constructor without arguments, since ItemHelperFactory builds them from their class.
 */
public abstract class TreeItem<D> {

    protected D data;
    private Context context;

    /**
     * The layout of this item; it doubles as the adapter's view type.
     */
    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    public int getLayoutId() {
        return initLayoutId();
    }

    /**
     * Grid columns this item takes; 0 means the whole row.
     */
    public int getSpanSize() {
        return 0;
    }

    /**
     * The items shown under this one with TreeRecyclerType.SHOW_ALL; null when it has none.
     */
    public List<TreeItem> getChild() {
        return null;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
