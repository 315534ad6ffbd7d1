package com.velvenia.neets.splash;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.velvenia.neets.module.my.AdvertisementActivity;
import com.velvenia.neets.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the splash the way the launcher does (the screens it opens: Server.started). */
final class Splash {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent for this app (from the manifest). */
    static AdvertisementActivity launch() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static AdvertisementActivity launch(Intent intent) {
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    /** A returning user: agreement accepted and both permissions granted. */
    static void returningUser() {
        SPUtils.saveBoolean(app(), "showyhxy", false);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }
}
