/*
 * Requests whichever of the phone-state and storage permissions are not yet granted, then runs a
 * callback once the user answers. When nothing is missing, the callback runs at once on the
 * caller's thread. Otherwise a headless support Fragment is attached and makes the request. On the
 * matching result it removes itself and runs the callback, whether or not anything was granted.
 */
package com.velvenia.neets.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请基本权限（读取手机状态、写外部存储），处理完后执行传入的操作
 */
public class PermissionRequestUtil {

    /**
     * The order here sets the order in which missing permissions are requested.
     */
    private static final String[] BASE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface RequestPermissionRunnable {
        void run();
    }

    /**
     * 权限都已授予时立即执行 runnable；否则弹出系统申请，用户处理（同意或拒绝）后执行。
     * 结果由一个不带界面的 Fragment 接收，执行后即移除。
     */
    public void requestBasePermission(FragmentActivity activity, RequestPermissionRunnable runnable) {
        // Only missing permissions are collected, so the system dialog asks for just those.
        List<String> lacked = new ArrayList<>();
        for (String permission : BASE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(permission);
            }
        }
        if (lacked.isEmpty()) {
            runnable.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.runnable = runnable;
        // The fragment must be attached before it can call requestPermissions, so commitNow makes
        // the add synchronous. The state-loss variant avoids an exception if the activity state is
        // already saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "PermissionRequestUtil").commitNowAllowingStateLoss();
        fragment.requestPermissions(lacked.toArray(new String[0]), RequestFragment.REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        /**
         * Code matched in onRequestPermissionsResult so that results for other requests are
         * ignored.
         */
        static final int REQUEST_CODE = 1024;
        RequestPermissionRunnable runnable;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The manager is null once the fragment is detached, and removal is then skipped.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
