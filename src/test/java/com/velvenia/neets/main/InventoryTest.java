/*
 * Opens the inventory tab of the main frame under Robolectric and checks its two pages: a "我的"
 * page listing four titled sections, each with a strip and a "全部" link, and a "推荐" grid. Server
 * state is seeded before the tab opens, and sign-in events are posted on the default EventBus to
 * drive the tab directly. Several tests detach and attach views or destroy the host, to check that
 * the tab rebuilds its pages or drops late answers. tearDown also unregisters the tab's child
 * pages from EventBus.
 */
package com.velvenia.neets.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.activity.inventory.InventoryFragment;
import com.velvenia.neets.activity.inventory.MyInventoryFragment;
import com.velvenia.neets.activity.inventory.NewRecommendVideoFragment;
import com.velvenia.neets.adapter.ViewPagerAdapter;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.DeleteEvent;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The inventory tab: login prompt, "我的" sections and their "全部", "推荐" lists, 添加视频. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InventoryTest {
    private MainFrameActivity activity;

    @Before
    public void setUp() {
        Server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Release runs first; the lookup below is skipped when no activity was built or it is
        // already destroyed.
        Session.release(activity);
        // the pages sit in the tab's own fragment manager, out of Server.unregister's reach
        InventoryFragment inventory = activity == null || activity.isDestroyed() ? null : Server.fragment(activity, InventoryFragment.class);
        // The list is empty when there is no live tab, so nothing is unregistered then.
        for (Fragment page : inventory == null ? new ArrayList<Fragment>() : inventory.getChildFragmentManager().getFragments()) {
            EventBus.getDefault().unregister(page);
        }
    }

    private View openInventory() {
        activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // Clicking the bottom-bar button is what shows the inventory tab.
        activity.findViewById(R.id.activity_main_inventory).performClick();
        return tab();
    }

    private View tab() {
        return Server.fragment(activity, InventoryFragment.class).getView();
    }

    /** The strip of section i of the "我的" page, once laid out. */
    private View section(int i) {
        RecyclerView rows = tab().findViewById(R.id.my_inventory_recycler);
        // Null while the "我的" list is not laid out or the section has no bound holder.
        RecyclerView.ViewHolder holder = rows == null ? null : rows.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView.findViewById(R.id.my_inventory_videoscrollview);
    }

    private int cells(int section) {
        // -1 means the section is not laid out yet, which keeps it apart from an empty strip (0);
        // the watched test waits for 0.
        return section(section) == null ? -1 : ((ViewGroup) section(section).findViewById(R.id.videoLayout)).getChildCount();
    }

    private static String newList(User user) throws Exception {
        // Creates a list titled "mylist" for the user and returns the id the server assigns it.
        return Server.data("col-videos/create?title=mylist&userId=" + user.getId()).getString("id");
    }

    @Test
    public void signedOutTheLoginPromptOpensTheLogin() {
        View inventory = openInventory();
        // Signed out, the two-page layout is hidden and the login prompt shows.
        assertEquals(View.GONE, inventory.findViewById(R.id.inventory_linearlayout).getVisibility());
        inventory.findViewById(R.id.loginOnceBtn).performClick();
        assertEquals("activity.my.LoginActivity", Session.started(activity));
    }

    @Test
    public void myPageShowsEachSectionAndItsAllOpensItsScreen() throws Exception {
        User user = Server.signIn();
        // One item is seeded per section, in the order of titles below: a subscription, a watched
        // video, a collected list and, through newList, one of the user's own lists.
        Server.api("subscriber/1001?userId=" + user.getId());
        Server.api("subscriber/reach/1004?reachAllSeries=0&userId=" + user.getId());
        Server.api("col-videos/add-favorite/c1?userId=" + user.getId());
        newList(user);
        View inventory = openInventory();
        assertEquals(View.GONE, inventory.findViewById(R.id.unloginLayout).getVisibility());
        String[] titles = {"我的订阅", "我的清单", "我收藏的清单", "已看完"};
        String[] screens = {"AllSubscribeActivity null", "AllDramaSheetActivity Create", "AllDramaSheetActivity Collect", "AllWatchedActivity Watched"};
        for (int i = 0; i < 4; i++) {
            final int row = i;
            // Each section is awaited on its own, since they load separately.
            Session.await(() -> cells(row) == 1);
            assertEquals(titles[i], Server.text(section(i), R.id.titleTextView));
            assertEquals("全部(1)", Server.text(section(i), R.id.totalTextView));
            section(i).findViewById(R.id.totalTextView).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // FLG tells each screen which list to show; the subscriptions screen gets none, so
            // concatenation yields "null".
            assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("FLG"));
        }
    }

    @Test
    public void recommendPageShowsBothSectionsAndACellOpensItsList() throws Exception {
        Server.signIn();
        View inventory = openInventory();
        // This switches the pager to page index 1.
        inventory.findViewById(R.id.linear_rec).performClick();
        assertEquals(1, ((ViewPager) inventory.findViewById(R.id.inventory_viewpager)).getCurrentItem());
        // Section titles are the grid's TextView children, so two of them mean both sections are
        // bound.
        Session.await(() -> titles().size() == 2);
        assertTrue(titles().containsAll(Arrays.asList("热门HOT", "大家都在看")));
        grid().getChildAt(1).findViewById(R.id.video_list_roundedimageview).performClick();
        Intent next = Server.started(activity, DramaSheetActivity.class);
        assertEquals("1", next.getStringExtra("FLG"));
        // Recommended list ids start with "c", as in the seeded "c1".
        assertTrue(next.getStringExtra("ID").startsWith("c"));
    }

    @Test
    public void recommendPageShowsBothSectionsAgainWhenItsViewIsRebuilt() throws Exception {
        Server.signIn();
        openInventory().findViewById(R.id.linear_rec).performClick();
        Session.await(() -> titles().size() == 2);
        FragmentManager fm = Server.fragment(activity, InventoryFragment.class).getChildFragmentManager();
        Fragment page = ((ViewPagerAdapter) ((ViewPager) tab().findViewById(R.id.inventory_viewpager)).getAdapter()).getItem(1);
        // Detaching and then attaching destroys and recreates the page's view while the fragment
        // instance stays; commitNow applies each step at once.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        Session.await(() -> titles().size() == 2);
        assertTrue(titles().containsAll(Arrays.asList("热门HOT", "大家都在看")));
    }

    @Test
    public void recommendPageLeftBeforeAFailedAnswerDoesNotCrash() throws Exception {
        String server = System.getProperty("neets.server");
        // Port 1 on loopback makes every request fail; the previous value is restored in finally.
        System.setProperty("neets.server", "http://127.0.0.1:1");
        try {
            // A bare FragmentActivity hosts the recommend page on its own, without the main frame.
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewRecommendVideoFragment.newInstance("", "")).commitNow();
            // The host is destroyed before the failed answer arrives; settle then delivers it, and
            // the test passes if nothing throws.
            host.destroy();
            Server.settle();
        } finally {
            System.setProperty("neets.server", server);
        }
    }

    /** The section titles shown in the "推荐" grid. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // grid() is null until the page is laid out, and the loop stops at once in that case.
        for (int i = 0; grid() != null && i < grid().getChildCount(); i++) {
            if (grid().getChildAt(i) instanceof TextView) {
                titles.add(((TextView) grid().getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    private RecyclerView grid() {
        return tab().findViewById(R.id.new_recommend_lrecycler);
    }

    @Test
    public void addVideoFromOneOfMyListsSwitchesToTheCategoryTab() throws Exception {
        String list = newList(Server.signIn());
        openInventory();
        // Section 1 holds the user's own lists.
        Session.await(() -> cells(1) == 1);
        ((ViewGroup) section(1).findViewById(R.id.videoLayout)).getChildAt(0).performClick();
        Intent open = Server.started(activity, DramaSheetActivity.class);
        assertEquals(list, open.getStringExtra("ID"));
        // FLG "0" marks one of the user's own lists, while the recommend test expects "1" for a
        // list opened from the grid.
        assertEquals("0", open.getStringExtra("FLG"));

        // Builds the sheet screen from the same intent the main frame sent.
        Activity sheet = Robolectric.buildActivity(DramaSheetActivity.class, open).setup().get();
        Session.await(() -> sheet.findViewById(R.id.text_add_video) != null);
        sheet.findViewById(R.id.text_add_video).performClick();
        assertTrue(sheet.isFinishing());
        // Robolectric does not return results on its own, so the sheet's result code is handed
        // back to the main frame by hand.
        shadowOf(activity).receiveResult(open, shadowOf(sheet).getResultCode(), null);
        assertTrue(activity.findViewById(R.id.activity_main_category).isSelected());
        assertFalse(Server.fragment(activity, CategoryFragment.class).isHidden());
    }

    @Test
    public void signingInTwiceStillGivesTwoPages() throws Exception {
        View inventory = openInventory();
        Server.signIn();
        // Posting the event twice must still leave exactly two pages in the pager.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        assertEquals(View.VISIBLE, inventory.findViewById(R.id.inventory_linearlayout).getVisibility());
        assertEquals(2, ((ViewPager) inventory.findViewById(R.id.inventory_viewpager)).getAdapter().getCount());
    }

    /** A signed-in user with one subscription, the "我的" page showing it. */
    private void myPageWithOneSubscription() throws Exception {
        // Subscribing before the tab opens lets its first load show the video.
        Server.api("subscriber/1001?userId=" + Server.signIn().getId());
        openInventory();
        Session.await(() -> cells(0) == 1);
    }

    @Test
    public void signingInAgainBuildsMyPageAgain() throws Exception {
        myPageWithOneSubscription();
        // A repeated sign-in event rebuilds the "我的" page, which must show the one subscription
        // again.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        Session.await(() -> cells(0) == 1);
    }

    @Test
    public void rebuiltTabShowsItsTwoPagesAgain() throws Exception {
        myPageWithOneSubscription();
        Fragment inventory = Server.fragment(activity, InventoryFragment.class);
        // Detaching and attaching the tab rebuilds its view; the pager must again hold two pages
        // and the strip must refill.
        activity.getSupportFragmentManager().beginTransaction().detach(inventory).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(inventory).commitNow();
        assertEquals(2, ((ViewPager) tab().findViewById(R.id.inventory_viewpager)).getAdapter().getCount());
        Session.await(() -> cells(0) == 1);
    }

    @Test
    public void watchedWhileNoSubscriptionIsShownChangesNothing() throws Exception {
        Server.signIn();
        openInventory();
        Session.await(() -> cells(0) == 0);
        ViewPager pager = tab().findViewById(R.id.inventory_viewpager);
        ((MyInventoryFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0)).SubscribeEvent(new SubscribeEvent("1001", "1"));
        assertEquals(0, cells(0));
    }

    @Test
    public void answersAfterTheMainFrameIsGoneAreDropped() throws Exception {
        Server.signIn();
        ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
        activity = main.get();
        activity.findViewById(R.id.activity_main_inventory).performClick();
        Server.settle();
        // signed out on the server: my lists answer an error, after the main frame is gone
        Server.api("user/logout");
        // The event is posted while the frame is alive; settle after destroy lets the answers
        // arrive with the frame gone, and the test passes if nothing throws.
        EventBus.getDefault().post(new DeleteEvent(true));
        main.pause().stop().destroy();
        Server.settle();
    }
}
