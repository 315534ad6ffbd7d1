package com.velvenia.neets.splash;

import android.content.Intent;
import android.net.Uri;

import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.module.my.AdvertisementActivity;
import com.velvenia.neets.module.my.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Leaving the splash: the guide to the main frame, and deep links. */
@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    @Before
    public void setUp() {
        Server.start();
    }

    private static AdvertisementActivity open(String link) {
        // A VIEW intent with the link stands in for the system opening the app from that link.
        return Splash.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void guideOpensTheMainFrame() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Server.started(guide, MainFrameActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void deepLinkWithPageAndIdOpensThatPage() {
        AdvertisementActivity splash = open("neets://open?page=video&id=12");
        Intent main = Server.started(splash, MainFrameActivity.class);
        // page=video with id=12 must reach the main frame with FLG "1" and VideoId "12".
        assertEquals("1", main.getStringExtra("FLG"));
        assertEquals("12", main.getStringExtra("VideoId"));
        assertTrue(splash.isFinishing());
        // A deep link skips the agreement dialog, so no dialog is ever made.
        assertNull(ShadowDialog.getLatestDialog());

        splash = open("neets://open?page=drama&id=5");
        // page=drama opens the drama sheet with the id as "ID" before the main frame.
        Intent sheet = Server.started(splash, DramaSheetActivity.class);
        assertEquals("5", sheet.getStringExtra("ID"));
        Server.started(splash, MainFrameActivity.class);
    }

    @Test
    public void deepLinkWithoutIdOpensTheMainFrame() {
        AdvertisementActivity splash = open("neets://open?page=video");
        Intent main = Server.started(splash, MainFrameActivity.class);
        // Without an id, FLG is absent, so the main frame opens on its default page.
        assertFalse(main.hasExtra("FLG"));
        assertTrue(splash.isFinishing());
    }
}
