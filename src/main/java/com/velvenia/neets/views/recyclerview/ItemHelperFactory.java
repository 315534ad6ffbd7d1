package com.velvenia.neets.views.recyclerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds TreeItems from data: one item of the given class for each data object, in order.
 */
public class ItemHelperFactory {

    /**
     * Each item gets its data object and the context; parent (null for top-level items) is not kept.
     */
    public static List<TreeItem> createContextTreeItemList(Context context, List list, Class<? extends TreeItem> itemClass, TreeItem parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            TreeItem item;
            try {
                item = itemClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(itemClass.getName() + " needs a public constructor without arguments", e);
            }
            item.setData(data);
            item.setContext(context);
            items.add(item);
        }
        return items;
    }
}
