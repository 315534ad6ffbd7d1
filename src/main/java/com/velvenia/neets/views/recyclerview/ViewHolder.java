/*
 * A RecyclerView holder that caches each view looked up by id in its row. The setters return the
 * holder so calls can be chained.
 */
package com.velvenia.neets.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holder of a TreeItem's row: looks views up by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A lookup that finds nothing stores null, so that id is searched again on
     * the next call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        // On a hit the stored view is returned without another findViewById.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public RoundedImageView getRoundInageView(int viewId) {
        // The cast throws ClassCastException if the id belongs to a view of another type.
        return (RoundedImageView) getView(viewId);
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // If the id is not in this row, getView returns null and this call throws
        // NullPointerException.
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
