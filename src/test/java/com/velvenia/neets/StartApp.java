/*
 * An end-to-end run of the first launch under Robolectric. Each screen is built from the intent
 * the previous one started, and dialogs are answered through their shadows. The main looper, and
 * for the ad countdown the clock, are advanced by hand, with the stub server answering requests.
 * It ends by asserting the main frame is reached and printing every visible text on it.
 */
package com.velvenia.neets;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.neets.activity.base.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a new user sees it: from the launcher through the agreement, the permission request and the
 * splash ad to the main screen, then prints the texts on that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startApp() throws Exception {
        // Configures the stub server's splash ad source before the first screen asks for it.
        Server.start().splashAdSource(1);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The manifest's launch intent decides which activity the run starts with.
        Activity screen = start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        // the agreement: 同意
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the agreement's click handling run, so the permission dialog exists before
        // the next line looks for it.
        shadowOf(getMainLooper()).idle();
        // the permission dialog, then the permission screen: grant both
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_open).performClick();
        // The permission dialog's button started a screen; this builds and resumes it.
        screen = start(shadowOf(screen).getNextStartedActivity());
        // Granting in the shadow application first means later permission checks agree with the
        // result handed over below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // No system permission dialog exists here, so the granted result goes straight to the
        // activity using the code and permissions it requested.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the splash again: the own ad counts down, then the guide and the main frame
        Activity splash = screen = start(shadowOf(screen).getNextStartedActivity());
        View time = splash.findViewById(R.id.tv_time);
        // Waits until the countdown view is shown, that is, until the ad has loaded.
        Server.await(() -> time.getVisibility() == View.VISIBLE);
        System.out.println("Splash ad: " + ((TextView) time).getText());
        Server.await(() -> {
            // Each round moves the clock on a second so the countdown can run out; await stops
            // after 500 rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return splash.isFinishing();
        });
        screen = start(shadowOf(screen).getNextStartedActivity());
        // The first start builds the screen the splash opened and the second the main frame, in
        // the order the splash comment gives.
        screen = start(shadowOf(screen).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            // Five settle calls give the tabs' requests about two and a half seconds to finish and
            // draw before the texts are read.
            Server.settle();
        }
        assertEquals(MainFrameActivity.class, screen.getClass());
        System.out.println("Main screen (" + screen.getClass().getSimpleName() + "):");
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Needs an explicit intent: a null intent or one with no component throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-> " + type.getSimpleName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // first requests are already sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, and then the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed; containers are walked depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
