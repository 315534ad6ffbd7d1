/*
 * Returns the version name compiled into BuildConfig for this build.
 */
package com.velvenia.neets.util;

import com.velvenia.neets.BuildConfig;

/**
 * 应用版本
 */
public class VersionUtil {

    /** 版本名，如 1.0.9 */
    public static String getVersionNameSimple() {
        return BuildConfig.VERSION_NAME;
    }
}
