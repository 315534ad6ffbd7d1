/*
 * Forwards emptiness checks to StringUtil.isEmpty.
 */
package com.velvenia.neets.util;

/**
 * 推送消息处理用的小工具
 */
public class ExampleUtil {

    /** null 或只有空白都算空 */
    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }
}
