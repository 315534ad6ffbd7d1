/*
 * Checks strings for emptiness, where null and whitespace-only text such as "  " both count as
 * empty.
 */
package com.velvenia.neets.util;

/**
 * 字符串判空（空白也算空）
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
