/*
 * Checks AboutActivity under Robolectric against the test Server. It covers the version row both
 * when the main frame's version check has cached an update and when nothing is cached, and the two
 * clickable spans of the agreement line. SignIn.tap supplies the intent that the About row starts.
 * Server.started fetches the next screen About opens, which is expected to be
 * ProblemWebviewActivity with a URL extra.
 */
package com.velvenia.neets.my;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velvenia.neets.BuildConfig;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.account.SignIn;
import com.velvenia.neets.model.UpdateBean;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;
import com.velvenia.neets.module.my.AboutActivity;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Server.start();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheNewRelease() throws Exception {
        // The returned intent is the one the About row started, so the screen below is built the
        // way the row opens it.
        Intent intent = SignIn.tap(R.id.aboutLayout, AboutActivity.class);
        // the main frame's version check caches the update info
        Server.await(() -> SPUtils.getObject(app, "updateInfo", UpdateBean.class) != null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals("V" + BuildConfig.VERSION_NAME, text(about, R.id.versionTextView));
        // The new-version badge shows only because update info is cached.
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_new_version_icon).getVisibility());
        about.findViewById(R.id.rl_version).performClick();
        Intent page = Server.started(about, ProblemWebviewActivity.class);
        // Tapping the row opens the release page of the cached newer version.
        assertEquals("https://video-app.example/release/1.1.0", page.getStringExtra("URL"));
    }

    @Test
    public void withoutAnUpdateTheRowSaysLatestAndOpensNothing() {
        // Nothing is cached in this test, so the row falls back to the latest-version text.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals(View.GONE, about.findViewById(R.id.iv_new_version_icon).getVisibility());
        assertEquals("已是最新版本", text(about, R.id.tv_version_name));
        about.findViewById(R.id.rl_version).performClick();
        // With no update to offer, the row click starts no screen.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView links = (TextView) about.findViewById(R.id.tv_yhxy);
        Spanned text = (Spanned) links.getText();
        // Both links sit in one TextView as clickable spans over its text.
        assertEquals("用户协议和隐私政策", text.toString());

        // Each pair holds a span's visible text and the URL its click must open, listed in the
        // order getSpans returns them.
        String[][] expected = {{"用户协议", about.getString(R.string.yhxy_url)}, {"隐私政策", about.getString(R.string.yssm_url)}};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // The span is clicked directly with the TextView, as a touch on it would do.
            spans[i].onClick(links);
            Intent page = Server.started(about, ProblemWebviewActivity.class);
            assertEquals(expected[i][1], page.getStringExtra("URL"));
        }
    }
}
