// Stand-in for com.github.jdsjlzx.interfaces.OnNetWorkErrorListener of the LRecyclerView library (com.github.jdsjlzx:LRecyclerView),
// which is not served on Maven Central: only the member the app calls.
package com.github.jdsjlzx.interfaces;

/** 底部显示网络异常时点击重试 */
public interface OnNetWorkErrorListener {
    void reload();
}
