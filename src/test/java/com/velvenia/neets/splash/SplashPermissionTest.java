/*
 * Checks the permission flow of a returning user who has agreed but granted no permissions, with
 * the own ad as the source. askPermissions clicks through the splash's permission dialog to
 * PermissionActivity and checks that it requests both permissions. answer then feeds one result
 * for all of them straight into onRequestPermissionsResult. A grant must restart the splash, which
 * reaches the ad; a denial must open the guide. Either way the permission screen finishes.
 */
package com.velvenia.neets.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.module.my.AdvertisementActivity;
import com.velvenia.neets.module.my.GuideActivity;
import com.velvenia.neets.module.my.PermissionActivity;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.widget.dialog.PermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without storage and phone permission the splash asks for them on the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionTest {

    @Before
    public void setUp() {
        // Agreement is accepted but no permission is granted, so the splash shows the permission
        // dialog.
        Server.start().splashAdSource(1);
        SPUtils.saveBoolean(Splash.app(), "showyhxy", false);
    }

    /** From the splash through the permission dialog to the permission screen's system request. */
    private PermissionActivity askPermissions() {
        AdvertisementActivity splash = Splash.launch();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_permission_open).performClick();
        assertFalse(dialog.isShowing());
        // The permission screen is started for a result, so it comes back to the splash.
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started.intent).setup().get();
        // The system request must cover both permissions; extra ones are allowed.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        return screen;
    }

    private static void answer(PermissionActivity screen, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Every requested permission gets the same result, so a test is either all granted or all
        // denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionsLetTheSplashGoOn() throws Exception {
        PermissionActivity screen = askPermissions();
        // The grant is also recorded in the application, so the restarted splash finds the
        // permissions held and does not ask again.
        shadowOf(Splash.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        // On a grant, the permission screen starts the splash again. That intent is used to build
        // the new splash.
        Intent again = Server.started(screen, AdvertisementActivity.class);
        assertTrue(screen.isFinishing());
        AdvertisementActivity splash = Splash.launch(again);
        View time = splash.findViewById(R.id.tv_time);
        // The restarted splash reaches the own ad only if it no longer asks for permissions.
        Server.await(() -> time.getVisibility() == View.VISIBLE);
    }

    @Test
    public void deniedPermissionsGoToTheGuide() {
        PermissionActivity screen = askPermissions();
        answer(screen, PackageManager.PERMISSION_DENIED);
        Server.started(screen, GuideActivity.class);
        assertTrue(screen.isFinishing());
    }
}
