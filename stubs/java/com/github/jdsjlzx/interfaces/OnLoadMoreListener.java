// Stand-in for com.github.jdsjlzx.interfaces.OnLoadMoreListener of the LRecyclerView library (com.github.jdsjlzx:LRecyclerView),
// which is not served on Maven Central: only the member the app calls.
package com.github.jdsjlzx.interfaces;

/** 滑到底部时加载下一页 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
