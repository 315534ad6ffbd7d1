/*
 * Reports whether the app currently holds the write-external-storage permission or the
 * read-phone-state permission. Each check compares ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED, so any other result reads as false.
 */
package com.velvenia.neets.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionCheckUtil {

    /** 是否已有存储（写外部存储）权限 */
    public static boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 是否已有读取手机状态权限 */
    public static boolean checkPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
