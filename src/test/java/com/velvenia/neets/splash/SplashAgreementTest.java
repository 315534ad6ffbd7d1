/*
 * Checks the agreement dialog a first start shows under Robolectric. showyhxy is left unset and
 * both permissions are granted, so the dialog is the only thing in the way. Agreeing must clear
 * showyhxy and lead on to the own ad, and a second start must show no new dialog. The two links in
 * the dialog's message open the two agreement pages in the web screen. Cancelling must exit with
 * status 0 without storing consent. That exit is caught by a temporary security manager so the
 * test JVM keeps running.
 */
package com.velvenia.neets.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;
import com.velvenia.neets.module.my.AdvertisementActivity;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement dialog of the first start. */
@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {

    @Before
    public void setUp() {
        Server.start();
        // Both permissions are granted, so after agreeing the splash asks for nothing more and
        // goes on to the ad.
        shadowOf(Splash.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static AlertDialog agreement() {
        // The latest dialog must be the support AlertDialog; any other dialog type throws
        // ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void awaitAd(AdvertisementActivity splash) throws Exception {
        View time = splash.findViewById(R.id.tv_time);
        Server.await(() -> time.getVisibility() == View.VISIBLE);
    }

    @Test
    public void agreeStoresConsentAndGoesOnToTheAd() throws Exception {
        AdvertisementActivity splash = Splash.launch();
        AlertDialog dialog = agreement();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work posted by the click, including the dismiss, runs before
        // the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // False means agreed: this is the flag a later start reads to skip the dialog.
        assertFalse(SPUtils.readBoolean(splash, "showyhxy"));
        awaitAd(splash);
        // the next start asks no more
        AdvertisementActivity again = Splash.launch();
        // The same dialog object is still the latest, so the second start opened none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        awaitAd(again);
    }

    @Test
    public void linksOpenTheAgreementPages() {
        AdvertisementActivity splash = Splash.launch();
        // The dialog's message is found as the first TextView in its window whose text is Spanned.
        TextView message = findSpanned(agreement().getWindow().getDecorView());
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // Exactly two links are expected, matched in order with the two URL strings below.
        assertEquals(2, links.length);
        String[] urls = {splash.getString(R.string.yhxy_url), splash.getString(R.string.yssm_url)};
        for (int i = 0; i < 2; i++) {
            // The span is clicked directly, since Robolectric does not turn a text tap into a span
            // click.
            links[i].onClick(message);
            Intent page = Server.started(splash, ProblemWebviewActivity.class);
            assertEquals(urls[i], page.getStringExtra("URL"));
            ProblemWebviewActivity web = Robolectric.buildActivity(ProblemWebviewActivity.class, page).setup().get();
            // The web screen must actually load the URL it received, not only hold it as an extra.
            assertEquals(urls[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void cancelEndsTheAppWithoutConsent() {
        AdvertisementActivity splash = Splash.launch();
        AlertDialog dialog = agreement();
        // System.exit would end the test JVM: a security manager records the call and refuses it
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing makes System.exit return by exception instead of ending the JVM. The
                // exception reaches the catch below through performClick.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
        } catch (RuntimeException expected) {
            // the refused exit
        } finally {
            // The previous manager is restored even if the click did not throw.
            System.setSecurityManager(before);
        }
        // status stays -1 if no exit was attempted, so 0 proves exit(0) was called.
        assertEquals(0, status[0]);
        // showyhxy still reads true, so the refusal stored no consent.
        assertTrue(SPUtils.readBoolean(splash, "showyhxy"));
    }

    /**
     * Searches depth-first, so the first matching view in child order wins. The search returns
     * null when no TextView in the tree holds Spanned text.
     */
    private static TextView findSpanned(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findSpanned(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
