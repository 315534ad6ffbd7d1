/*
 * A lazily created singleton that keeps whichever Context was last passed to initContext;
 * getContext returns null until then.
 */
package com.velvenia.neets.util;

import android.content.Context;

/**
 * 保存当前页面的 Context，供拿不到 Context 的地方（如列表项）取用
 */
public class AppContextUtils {

    private static AppContextUtils instance;
    private Context context;

    private AppContextUtils() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AppContextUtils getinstance() {
        if (instance == null) {
            instance = new AppContextUtils();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
