/*
 * Tests of the video detail screen and its audit-state counterpart against the test Server.
 * openedFromMainFrame writes "AuditState", builds MainFrameActivity with the FLG, VideoId and
 * VideoName extras, and returns the intent it fired toward the expected screen: true leads to
 * VideoDetailActivity, false to UnauditStateActivity. Other tests open the detail directly through
 * DetailFlow.openDetail. Events collects every SubscribeEvent posted on the default EventBus while
 * the subscribe test runs. The tests cover info and page tabs, a source page removed before its
 * answer, subscribing signed in and signed out, and the screens opened by web sources and share.
 */
package com.velvenia.neets.detail;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.AllSeriesChildFragment;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.WebSourceChildActivity;
import com.velvenia.neets.activity.detail.WebSourceMoreActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.activity.my.ShareVideoActivity;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.velvenia.neets.Server.started;
import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The video detail screen (and its audit-state twin): info, subscribing, episodes, sources, web sources, share. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.start();
    }

    private Intent openedFromMainFrame(boolean audited, Class<?> expected) {
        // Written before MainFrameActivity is built, since the flag decides which screen it opens.
        SPUtils.saveBoolean(app, "AuditState", audited);
        Intent push = new Intent(app, MainFrameActivity.class)
                .putExtra("FLG", "1").putExtra("VideoId", "1001").putExtra("VideoName", "山海旧事");
        return started(Robolectric.buildActivity(MainFrameActivity.class, push).setup().get(), expected);
    }

    @Test
    public void detailShowsVideoEpisodePagesSourcesAndWebSources() throws Exception {
        Intent intent = openedFromMainFrame(true, VideoDetailActivity.class);
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final TabLayout pages = a.findViewById(R.id.video_detail_series_tabs);
        final TabLayout sources = a.findViewById(R.id.video_detail_source_tabs);
        final RecyclerView web = a.findViewById(R.id.video_detail_web_list);
        // Two page tabs come from 12 episodes at 10 per page: "1-10" and "11-12". Two source tabs
        // and two web-source rows are expected for video 1001.
        Server.await(() -> pages.getTabCount() == 2 && sources.getTabCount() == 2 && web.getAdapter().getItemCount() == 2);
        Server.settle();

        assertEquals("山海旧事", text(a, R.id.video_info_title));
        assertEquals("更新至第12集", text(a, R.id.video_info_series));
        assertEquals("1-10", pages.getTabAt(0).getText().toString());
        assertEquals("11-12", pages.getTabAt(1).getText().toString());
        assertEquals("优酷", sources.getTabAt(0).getText().toString());
        // the source pages are filled as they are built: the pager must still take their height
        assertTrue(a.findViewById(R.id.video_detail_source_pager).getHeight() > 0);
        assertTrue(a.findViewById(R.id.video_detail_series_pager).getHeight() > 0);
    }

    @Test
    public void aSourcePageLeftBeforeItsAnswerIgnoresIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A page for a source the server does not have, added and removed at once. The test passes
        // if settling throws nothing.
        Fragment page = AllSeriesChildFragment.newInstance("0", null, "no-such-source", "", "no-such-source");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        Server.settle(); // the server's "播放源不存在" arrives for a page no longer shown
    }

    @Test
    public void auditStateShowsTheVideoWithoutSources() throws Exception {
        Intent intent = openedFromMainFrame(false, UnauditStateActivity.class);
        final UnauditStateActivity a = Robolectric.buildActivity(UnauditStateActivity.class, intent).setup().get();
        Server.await(() -> "山海旧事".equals(text(a, R.id.video_info_title)));
        // Video 1001's summary as the server returns it.
        assertEquals("一座海边小城里，几代人的恩怨与相守。", text(a, R.id.video_info_summary));
    }

    public static class Events {
        /**
         * Events are kept in posting order: one per subscribe click.
         */
        final List<SubscribeEvent> got = new ArrayList<>();

        @Subscribe
        public void on(SubscribeEvent event) {
            got.add(event);
        }
    }

    @Test
    public void subscribeThenUnsubscribe() throws Exception {
        DetailFlow.login();
        Events events = new Events();
        // Registered before the detail opens so no event is missed, and unregistered in finally so
        // a failed assertion leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(events);
        try {
            VideoDetailActivity a = DetailFlow.openDetail("1003", "东京午后");
            View button = a.findViewById(R.id.video_info_subscribe);

            button.performClick();
            Server.await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已订阅", text(a, R.id.video_info_subscribe));
            // The server reports opState "0" for a subscribed video, and any other value once
            // unsubscribed.
            assertEquals("0", Server.data("video/detail/1003").getString("opState"));

            button.performClick();
            Server.await(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("订阅", text(a, R.id.video_info_subscribe));
            assertNotEquals("0", Server.data("video/detail/1003").getString("opState"));

            // Two clicks give two events. The first carries the video id and state "0", the second
            // a different state.
            assertEquals(2, events.got.size());
            assertEquals("1003", events.got.get(0).getVideoid());
            assertEquals("0", events.got.get(0).getState());
            assertNotEquals("0", events.got.get(1).getState());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void subscribingSignedOutOpensLogin() throws Exception {
        // This test signs no one in, so the subscribe click is expected to open LoginActivity.
        VideoDetailActivity a = DetailFlow.openDetail("1003", "东京午后");
        a.findViewById(R.id.video_info_subscribe).performClick();
        started(a, LoginActivity.class);
    }

    @Test
    public void webSourcesAndShareOpenTheirScreens() throws Exception {
        VideoDetailActivity a = DetailFlow.openDetail("1001", "山海旧事");
        final RecyclerView web = a.findViewById(R.id.video_detail_web_list);
        Server.await(() -> web.findViewHolderForAdapterPosition(0) != null);
        View site = web.findViewHolderForAdapterPosition(0).itemView;

        ((ViewGroup) site.findViewById(R.id.linearView)).getChildAt(0).performClick();
        Intent theme = started(a, WebSourceChildActivity.class);
        assertEquals("t1", theme.getStringExtra("ThemeId"));
        assertEquals("1001", theme.getStringExtra("VideoId"));
        // the row previews 6 of the theme's 12 episodes; the theme's screen loads them all at once
        assertEquals(12, theme.getIntExtra("ThemeCount", 0));

        site.findViewById(R.id.btn_more).performClick();
        Intent more = started(a, WebSourceMoreActivity.class);
        assertEquals("山海旧事", more.getStringExtra("Key"));
        // The more button passes the video name as the search key and the site's name as the
        // source.
        assertEquals("site-a.example", more.getStringExtra("SourceName"));
        assertEquals("1001", more.getStringExtra("VideoId"));

        a.findViewById(R.id.video_detail_share).performClick();
        Intent share = started(a, ShareVideoActivity.class);
        assertEquals("山海旧事", share.getStringExtra("VideoName"));
        // The hot count travels as the string "9820". "VideoIamge" is the extra key spelled as the
        // screen puts it.
        assertEquals("9820", share.getStringExtra("VideoHot"));
        assertTrue(share.getStringExtra("VideoUrl").endsWith("videoId=1001"));
        assertTrue(share.getStringExtra("VideoIamge").length() > 0);
    }
}
