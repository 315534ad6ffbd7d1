package com.velvenia.neets.views.recyclerview;

/**
 * What TreeRecyclerAdapter shows of the items it is given.
 */
public enum TreeRecyclerType {
    /**
     * Only the items themselves.
     */
    SHOW_DEFAULT,
    /**
     * Every item followed by all its children, and theirs, in order.
     */
    SHOW_ALL
}
