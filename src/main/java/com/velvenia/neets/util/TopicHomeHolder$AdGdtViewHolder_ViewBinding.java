/*
 * Copies the holder's one layout_ad view onto its mLayoutAd field and later clears that field
 * again.
 */
package com.velvenia.neets.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.neets.R;

public class TopicHomeHolder$AdGdtViewHolder_ViewBinding implements Unbinder {
    private TopicHomeHolder.AdGdtViewHolder target;

    @UiThread
    public TopicHomeHolder$AdGdtViewHolder_ViewBinding(TopicHomeHolder.AdGdtViewHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException if source has no layout_ad view or that view is not a
        // FrameLayout.
        target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicHomeHolder.AdGdtViewHolder target = this.target;
        // The first unbind nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutAd = null;
    }
}
