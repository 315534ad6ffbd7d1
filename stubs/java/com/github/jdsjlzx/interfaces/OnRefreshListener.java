// Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener of the LRecyclerView library (com.github.jdsjlzx:LRecyclerView),
// which is not served on Maven Central: only the member the app calls.
package com.github.jdsjlzx.interfaces;

/** 下拉刷新 */
public interface OnRefreshListener {
    void onRefresh();
}
