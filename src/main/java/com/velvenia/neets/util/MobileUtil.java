/*
 * Masks the middle of a string, such as a phone number, with asterisks while keeping a chosen
 * count of leading and trailing characters.
 */
package com.velvenia.neets.util;

/**
 * 手机号处理
 */
public class MobileUtil {

    /**
     * 保留前 frontNum 位和后 endNum 位，中间换成 *，如 ("13812345678", 3, 4) -> "138****5678"。
     * 内容为 null 时返回空串，不比保留位数长时原样返回。
     */
    public static String getStarString2(String content, int frontNum, int endNum) {
        if (content == null) {
            return "";
        }
        // Negative counts, or counts that leave nothing to mask, return the input unchanged: 11
        // characters with 7 kept in front and 4 at the end returns it whole.
        if (frontNum < 0 || endNum < 0 || frontNum + endNum >= content.length()) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content.substring(0, frontNum));
        for (int i = 0; i < content.length() - frontNum - endNum; i++) {
            sb.append('*');
        }
        sb.append(content.substring(content.length() - endNum));
        return sb.toString();
    }
}
