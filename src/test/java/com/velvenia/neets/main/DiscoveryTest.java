/*
 * Drives the main frame activity under Robolectric against a test server and checks the discovery
 * tab's list rows: row 0 holds the banners, row 1 the subscription strip or login box, row 2 the
 * week schedule and row 3 the finished-video grid. Tests seed server state, such as a sign-in or
 * subscriptions, before open(), because the tab reads it while loading. Events go on the default
 * EventBus to stand in for other screens. Helpers look rows up again on every call, and the
 * activity is handed to Session.release after each test.
 */
package com.velvenia.neets.main;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.Discovery.DayFragment;
import com.velvenia.neets.activity.Discovery.DiscoveryFragment;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.MarkWatchedEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.util.ACache;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab: banners, subscriptions or login box, week schedule, finished videos, search, footprints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DiscoveryTest {
    /**
     * Used only to reach the ACache that the banner test reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainFrameActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any seeding or activity build.
        Server.start();
    }

    @After
    public void tearDown() throws Exception {
        // In tests that build their own controller, such as the banner-timer test, activity stays
        // null, so release receives null there.
        Session.release(activity);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // The h2000dp qualifier gives a screen tall enough for row 3 to lay out without scrolling;
        // open() returns once it is bound, so helpers for rows 0 to 3 can find their views.
        Session.await(() -> row(3) != null);
    }

    /** The list's row as laid out now (a row is rebound when its data changes). */
    private View row(int position) {
        // Gives null while the position has no bound holder, which the await conditions rely on;
        // holding an older view would go stale after a rebind.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.discovery_recycleView)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private View strip() {
        // The strip shares row 1 with the login box; signed out it is GONE.
        return row(1).findViewById(R.id.login_videoscrollview);
    }

    private ViewGroup stripItems() {
        return strip().findViewById(R.id.videoLayout);
    }

    private ViewGroup banners() {
        return row(0).findViewById(R.id.viewPager);
    }

    /** The next screen opened, with the video or page it was given. */
    private String opened() {
        // Robolectric removes the intent from its queue, so each click must be read by exactly one
        // opened() call. For example, a component short name
        // ".activity.detail.VideoDetailActivity" with VideoId 1001 becomes "VideoDetailActivity
        // 1001", because the regex drops everything up to the last dot.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + (next.hasExtra("VideoId") ? next.getStringExtra("VideoId") : next.getStringExtra("URL"));
    }

    private static int serverCount(String pathAndQuery) throws Exception {
        // Expected sizes come from the server's own "list" array for the same query, so the tests
        // follow whatever data the server holds.
        return Server.data(pathAndQuery).getJSONArray("list").size();
    }

    @Test
    public void bannersAreCachedAndOpenTheVideoOrThePage() throws Exception {
        open();
        Session.await(() -> banners().getChildCount() == 3);
        // Loading the banners also writes their data to ACache under "BannerData".
        assertTrue(ACache.get(app).getAsString("BannerData").contains("山海旧事"));
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            banners().getChildAt(i).performClick();
            opened.add(opened());
        }
        // Sorting makes the check independent of the order the pager holds its children in.
        Collections.sort(opened);
        assertEquals(Arrays.asList("VideoDetailActivity 1001", "VideoDetailActivity 1004",
                "VideoPlayActivity https://video-app.example/weekly"), opened);
    }

    @Test
    public void signedOutTheLoginBoxSearchAndFootprintsLeadToTheirScreens() throws Exception {
        open();
        assertEquals(View.GONE, strip().getVisibility());
        row(1).findViewById(R.id.index_login_btn).performClick();
        assertEquals("activity.my.LoginActivity", Session.started(activity));
        activity.findViewById(R.id.image_foot).performClick();
        assertEquals("activity.my.LoginActivity", Session.started(activity));
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("activity.search.SearchVideoActivity", Session.started(activity));
    }

    @Test
    public void signedInTheSubscriptionsStripOpensItsVideosAndAll() throws Exception {
        // Subscribing before open() lets the first load of the strip see both videos.
        User user = Server.signIn();
        Server.api("subscriber/1001?userId=" + user.getId());
        Server.api("subscriber/1003?userId=" + user.getId());
        open();
        Session.await(() -> stripItems().getChildCount() == 2);
        assertEquals(View.GONE, row(1).findViewById(R.id.custom_loginView).getVisibility());
        assertEquals("我的订阅", Server.text(strip(), R.id.titleTextView));
        assertEquals("全部(2)", Server.text(strip(), R.id.totalTextView));
        stripItems().getChildAt(0).performClick();
        // The strip's order is not fixed, so either subscribed video may come first.
        assertTrue(Arrays.asList("VideoDetailActivity 1001", "VideoDetailActivity 1003").contains(opened()));
        strip().findViewById(R.id.totalTextView).performClick();
        assertEquals("activity.inventory.AllSubscribeActivity", Session.started(activity));
        activity.findViewById(R.id.image_foot).performClick();
        assertEquals("activity.my.NewFootPrintActivity", Session.started(activity));
    }

    @Test
    public void aStripEmptiedByMarkingItsLastVideoWatchedStaysEmpty() throws Exception {
        User user = Server.signIn();
        Server.api("subscriber/1002?userId=" + user.getId());
        open();
        Session.await(() -> stripItems().getChildCount() == 1);
        // what AllSubscribeActivity posts once the server has marked the video watched
        Server.api("subscriber/reach/1002?reachAllSeries=0&userId=" + user.getId());
        EventBus.getDefault().post(new MarkWatchedEvent(true));
        EventBus.getDefault().post(new SubscribeEvent("1002", "1"));
        // Lets pending server answers arrive before the strip is checked.
        Server.settle();
        Session.await(() -> stripItems().getChildCount() == 0);
        assertEquals(View.GONE, strip().findViewById(R.id.horizontal_scrollview).getVisibility());
        assertEquals(View.VISIBLE, strip().findViewById(R.id.tv_describe_null).getVisibility());
        // An emptied strip shows an empty total text rather than a zero count.
        assertEquals("", Server.text(strip(), R.id.totalTextView));
    }

    @Test
    public void markingWatchedBeforeAnySubscriptionLoadedFailsNothing() throws Exception {
        Server.signIn();
        open();
        // The empty-state text shows that the subscription load finished with nothing to list.
        Session.await(() -> strip().findViewById(R.id.tv_describe_null).getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new SubscribeEvent("1002", "1"));
        // EventBus logs a subscriber's exception under its own tag and names the subscriber class,
        // so a log entry naming DiscoveryFragment would mean its handler threw.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("DiscoveryFragment"));
        }
    }

    /** The threads now sleeping in a banner timer of the discovery tab. */
    private static Set<Thread> bannerTimers() {
        // A thread counts when any frame on its stack belongs to a nested or anonymous class of
        // DiscoveryFragment (the "$" suffix); the set keeps each thread once.
        Set<Thread> timers = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().startsWith(DiscoveryFragment.class.getName() + "$")) {
                    timers.add(t.getKey());
                }
            }
        }
        return timers;
    }

    @Test
    public void aBannerTickAfterTheTabIsGoneStartsNoTimer() throws Exception {
        ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class).setup();
        DiscoveryFragment tab = Server.fragment(frame.get(), DiscoveryFragment.class);
        // The tab is torn down first, so the tick below arrives after it is gone.
        frame.pause().stop().destroy();
        // The handler field is private, so reflection reads it from the live fragment.
        Field handler = DiscoveryFragment.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Taking a snapshot first keeps threads left by earlier tests out of the result.
        Set<Thread> before = bannerTimers();
        // the tick of the timer thread that was sleeping when the tab went
        ((Handler) handler.get(tab)).handleMessage(Message.obtain(null, 0));
        // Gives a thread started by the tick time to appear in the stack dump.
        Thread.sleep(200);
        Set<Thread> started = bannerTimers();
        // Only threads that appeared after the tick remain.
        started.removeAll(before);
        assertEquals(Collections.emptySet(), started);
    }

    @Test
    public void cancellingInTheFinishedGridDropsTheVideoFromTheStrip() throws Exception {
        User user = Server.signIn();
        Server.api("subscriber/1002?userId=" + user.getId());
        Server.api("subscriber/1004?userId=" + user.getId());
        open();
        RecyclerView grid = row(3).findViewById(R.id.end_recyclerView);
        Session.await(() -> stripItems().getChildCount() == 2 && grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every visible cell is checked by title; only the one titled 星河快递 has its subscribe
            // button clicked, which should take the strip from 2 items to 1.
            if ("星河快递".equals(Server.text(grid.getChildAt(i), R.id.daily_video_title))) {
                grid.getChildAt(i).findViewById(R.id.daily_video_subscribe).performClick();
            }
        }
        Session.await(() -> stripItems().getChildCount() == 1);
        assertEquals("全部(1)", Server.text(strip(), R.id.totalTextView));
    }

    @Test
    public void pullToRefreshReloadsTheSubscriptions() throws Exception {
        User user = Server.signIn();
        open();
        Session.await(() -> strip().findViewById(R.id.tv_describe_null).getVisibility() == View.VISIBLE);
        Server.api("subscriber/1005?userId=" + user.getId());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // The listener field is private, so reflection fetches it and the refresh is fired without
        // a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Session.await(() -> stripItems().getChildCount() == 1);
        // The refreshing indicator must be cleared once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theWeekScheduleShowsEachDayAndMoreOpensTheWholeWeek() throws Exception {
        open();
        ViewPager days = row(2).findViewById(R.id.daily_viewPager);
        ViewGroup titles = (ViewGroup) ((ViewGroup) row(2).findViewById(R.id.navitationLayout)).getChildAt(0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the pager
        // index counted from Sunday; on a Wednesday, 4 - 1 = 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(today, days.getCurrentItem());
        assertEquals("今", ((TextView) titles.getChildAt(today)).getText().toString());

        titles.getChildAt(5).performClick();   // 五: Friday, week "5"
        assertEquals(5, days.getCurrentItem());
        // The count the server returns for week=5 is what Friday's day list must show.
        int friday = serverCount("video/recommendVideos/1/10?state=0&order=2&week=5");
        assertTrue(friday > 0);
        Session.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Finds the DayFragment whose "param1" argument is "5" and whose view exists;
                // until it is created the condition stays false.
                if (f instanceof DayFragment && "5".equals(f.getArguments().getString("param1")) && f.getView() != null) {
                    return ((RecyclerView) f.getView().findViewById(R.id.sun_recyceview)).getAdapter().getItemCount() == friday;
                }
            }
            return false;
        });
        row(2).findViewById(R.id.more_video).performClick();
        assertEquals("activity.Discovery.MoreDayVideoActivity", Session.started(activity));
    }

    @Test
    public void finishedVideosMoreSwitchesToTheCategoryTabFilteredOnFinished() throws Exception {
        open();
        // The grid must hold exactly as many items as the server lists for state=1.
        int finished = serverCount("video/search/1/10?state=1");
        RecyclerView grid = row(3).findViewById(R.id.end_recyclerView);
        Session.await(() -> grid.getAdapter().getItemCount() == finished && grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.daily_video_image).performClick();
        // Any finished video with an id starting "100" is accepted, since the first cell is not
        // fixed.
        assertTrue(opened().startsWith("VideoDetailActivity 100"));

        row(3).findViewById(R.id.btn_more_video).performClick();
        // The category tab's button becomes selected on the main frame.
        assertTrue(activity.findViewById(R.id.activity_main_category).isSelected());
        // the category tab, made on this first switch, takes the MoreEndVideoEvent: its filter reads 完结
        CategoryFragment category = Server.fragment(activity, CategoryFragment.class);
        assertFalse(category.isHidden());
        assertEquals("完结", Server.text(category.getView(), R.id.category_text));
        // "更多" again, the tab made by now: its list shows the finished videos only
        Server.settle();
        // Returns to the discovery tab so row 3 is on screen again before the second click.
        activity.findViewById(R.id.activity_main_discovery).performClick();
        row(3).findViewById(R.id.btn_more_video).performClick();
        RecyclerView list = category.getView().findViewById(R.id.category_lrecycle);
        // Both the titles and their order must match.
        Session.await(() -> Arrays.asList("星河快递", "机甲少年", "海上钢琴师").equals(Server.texts(list, R.id.titleTextView)));
    }
}
