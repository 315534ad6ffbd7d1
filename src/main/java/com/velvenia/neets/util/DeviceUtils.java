/*
 * Reads installation data: manifest meta-data strings and the version name used for a request
 * header.
 */
package com.velvenia.neets.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 设备与安装包信息
 */
public class DeviceUtils {

    /**
     * 读取清单 application 下的 meta-data 字符串值（如渠道 UMENG_CHANNEL），没有则返回 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString gives null when the key is missing or its value is not a
                // string, such as a numeric meta-data value.
                return info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求头 X-Neets-Version 的值：版本名
     */
    public static String getVersionHeader(Context context) {
        // The context is not used; the value is whatever VersionUtil.getVersionNameSimple returns.
        return VersionUtil.getVersionNameSimple();
    }
}
