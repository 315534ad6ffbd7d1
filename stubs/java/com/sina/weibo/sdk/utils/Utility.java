// Stand-in for com.sina.weibo.sdk.utils.Utility of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on
// Maven Central: the one helper the app calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** 随机的唯一标识 */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
