// Stand-in for com.github.jdsjlzx.interfaces.OnItemClickListener of the LRecyclerView library (com.github.jdsjlzx:LRecyclerView),
// which is not served on Maven Central: only the member the app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** 列表项点击，position 不含头部 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
