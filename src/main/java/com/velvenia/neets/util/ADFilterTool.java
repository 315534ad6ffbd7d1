/*
 * Keeps web-page ad filtering rules in two string-array resources: hasAd tests request urls
 * against keyword fragments, and getClearAdDivJs builds a script that removes matching page
 * elements.
 */
package com.velvenia.neets.util;

import android.content.Context;

import com.velvenia.neets.R;

/**
 * 网页去广告：规则在资源 ad_filter_url_keywords（广告请求地址片段）和
 * ad_filter_div_selectors（页面里的广告元素）中。
 */
public class ADFilterTool {

    /**
     * 地址含任一广告片段即为广告请求
     */
    public static boolean hasAd(Context context, String url) {
        String[] keywords = context.getResources().getStringArray(R.array.ad_filter_url_keywords);
        for (String keyword : keywords) {
            // A plain case-sensitive substring test; url must not be null, and an empty keyword
            // would match every url.
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成一段 javascript: 地址，执行时删掉页面中匹配各选择器的元素
     */
    public static String getClearAdDivJs(Context context) {
        String[] selectors = context.getResources().getStringArray(R.array.ad_filter_div_selectors);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < selectors.length; i++) {
            if (i > 0) {
                list.append(',');
            }
            // Each selector is wrapped in single quotes without escaping, e.g. {".ad", "#top"}
            // gives ['.ad','#top'], so selectors must not contain a single quote.
            list.append('\'').append(selectors[i]).append('\'');
        }
        return "javascript:(function(){var s=[" + list + "];"
                + "for(var i=0;i<s.length;i++){var e=document.querySelectorAll(s[i]);"
                + "for(var j=0;j<e.length;j++){if(e[j].parentNode){e[j].parentNode.removeChild(e[j]);}}}})();";
    }
}
