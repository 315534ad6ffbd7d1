/*
 * Flattens a list of TreeItems into the rows shown: setDatas and setType both rebuild shownItems,
 * which every adapter callback indexes by position. The view type is the item's layout resource
 * id, so onCreateViewHolder inflates it directly and each item binds its own holder. Neither
 * setter notifies, so the caller refreshes after calling them.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvenia.neets.views.recyclerview.TreeItem;
import com.velvenia.neets.views.recyclerview.TreeRecyclerType;
import com.velvenia.neets.views.recyclerview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows TreeItems: each row is drawn by its item, whose layout is the view type. With
 * SHOW_ALL every item is followed by its children. In a grid each item takes getSpanSize()
 * columns (0: the whole row).
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    /**
     * With this default only the top-level items are shown; children are added only under
     * SHOW_ALL.
     */
    private TreeRecyclerType type = TreeRecyclerType.SHOW_DEFAULT;
    /**
     * The items as given, and the rows shown from them.
     */
    private List<TreeItem> items = new ArrayList<>();
    private List<TreeItem> shownItems = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(TreeRecyclerType type) {
        this.type = type;
        // Rebuilt at once, so rows change as soon as the type is set, before any notify.
        buildShownItems();
    }

    /**
     * Copies the items; the caller then calls notifyDataSetChanged.
     */
    public void setDatas(List<TreeItem> datas) {
        items.clear();
        items.addAll(datas);
        buildShownItems();
    }

    private void buildShownItems() {
        shownItems.clear();
        for (TreeItem item : items) {
            addItem(item);
        }
    }

    /**
     * Depth-first, parent before children: A with children B (itself holding C) and D gives A, B,
     * C, D. The recursion goes as deep as the tree.
     */
    private void addItem(TreeItem item) {
        shownItems.add(item);
        if (type == TreeRecyclerType.SHOW_ALL) {
            List<TreeItem> children = item.getChild();
            if (children != null) {
                for (TreeItem child : children) {
                    addItem(child);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with the same layout id share one view type, so their holders are recycled among
        // them.
        return shownItems.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A context given through setContext wins; otherwise the parent's is used.
        Context inflateContext = context != null ? context : parent.getContext();
        return new ViewHolder(LayoutInflater.from(inflateContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        shownItems.get(position).onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = shownItems.get(position).getSpanSize();
                    // Read from shownItems at call time, so it follows later rebuilds. With 3
                    // columns, an item of span 0 takes all 3 and one of span 1 takes a single
                    // column. The lookup is installed only if a GridLayoutManager is already set
                    // when the adapter is attached.
                    return spanSize == 0 ? gridLayoutManager.getSpanCount() : spanSize;
                }
            });
        }
    }
}
