/*
 * Tests the subscriptions screen, with its strip of recently watched videos and its rows. It also
 * tests the list screen that shows watched videos (FLG "Watched") or recently watched ones (FLG
 * "Subscribe"). prepare sets up state through the API, subscriptions and watched build a screen
 * and wait for the expected counts, and ids maps each screen to its own view ids, so list,
 * rowAction, tag and awaitRows work on both. The tests act through row popups and then check
 * toasts, pinned tags, row counts and the server's subscribe and detail data. markWatchedRefused
 * signs out on the server first, to check that a failed mark keeps the row and posts no
 * MarkWatchedEvent.
 */
package com.velvenia.neets.inventory;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.inventory.AllSubscribeActivity;
import com.velvenia.neets.activity.inventory.AllWatchedActivity;
import com.velvenia.neets.model.event.MarkWatchedEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.velvenia.neets.Server.*;
import static com.velvenia.neets.inventory.Inventory.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AllSubscribeActivity (我的订阅: recently watched strip, subscriptions) and AllWatchedActivity (已看完, 最近观看). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SubscriptionsTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        signIn();
    }

    /** Subscribes the videos in subscribed, then watches episode 1 of those in watched. */
    private static void prepare(String[] subscribed, String... watched) throws Exception {
        for (String id : subscribed) {
            // The subscribe call takes no body, while recently-watch below takes a JSON one.
            api("subscriber/" + id, null);
        }
        for (String id : watched) {
            // The episode id is the video id with -1 appended, its first episode.
            api("videoSeries/recently-watch", "{\"videoSeriesId\":\"" + id + "-1\",\"encodeUrl\":\"u\",\"platform\":\"android\"}");
        }
    }

    private static int strip(Activity activity) {
        // Each child of videoLayout is one recently watched video in the strip.
        return ((LinearLayout) activity.findViewById(R.id.videoLayout)).getChildCount();
    }

    private static AllSubscribeActivity subscriptions(int rows, int watched) throws Exception {
        AllSubscribeActivity activity = Robolectric.buildActivity(AllSubscribeActivity.class).setup().get();
        // Both the rows and the strip must reach their counts before a test reads either.
        Server.await(() -> rows(list(activity), R.id.all_subscribe_title) == rows && strip(activity) == watched);
        return activity;
    }

    private static AllWatchedActivity watched(String flg, int rows) throws Exception {
        AllWatchedActivity activity = Robolectric.buildActivity(AllWatchedActivity.class, new Intent().putExtra("FLG", flg)).setup().get();
        // Both modes of this screen use the drama sheet row title, the same id ids gives for it.
        Server.await(() -> rows(list(activity), R.id.drama_sheet_detail_title) == rows);
        return activity;
    }

    /** The list, row title, row more button and pinned tag of either screen. */
    private static int[] ids(Activity activity) {
        // Any screen other than AllSubscribeActivity gets the AllWatchedActivity ids.
        return activity instanceof AllSubscribeActivity
                ? new int[]{R.id.all_subscribe_recycler, R.id.all_subscribe_title, R.id.all_subscribe_more, R.id.all_subscribe_top_tag}
                : new int[]{R.id.all_watched_recycler, R.id.drama_sheet_detail_title, R.id.drama_sheet_detail_more, R.id.tv_top_tag};
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(ids(activity)[0]);
    }

    private static void rowAction(Activity activity, String title, int item) {
        Inventory.rowAction(list(activity), ids(activity)[1], ids(activity)[2], title, item);
    }

    /** Visibility of the pinned tag of the row titled title, -1 while that row is not shown. */
    private static int tag(Activity activity, String title) {
        View row = row(list(activity), ids(activity)[1], title);
        // VISIBLE once the row is pinned, GONE once unpinned.
        return row == null ? -1 : row.findViewById(ids(activity)[3]).getVisibility();
    }

    private static String state(View row) {
        // Joins state and episode texts with a space, such as a running video's refresh text and
        // latest episode.
        return ((TextView) row.findViewById(R.id.drama_sheet_detail_state)).getText() + " "
                + ((TextView) row.findViewById(R.id.drama_sheet_detail_series)).getText();
    }

    private static void awaitRows(Activity activity, int rows) throws Exception {
        Server.await(() -> rows(list(activity), ids(activity)[1]) == rows);
    }

    @Test
    public void subscriptionsShowRecentlyWatchedAndOpenThemAndActAfterAllWatched() throws Exception {
        // Two subscriptions and one watched video give two rows and one strip entry, so the total
        // reads 全部(1).
        prepare(new String[]{"1001", "1003"}, "1002");
        AllSubscribeActivity activity = subscriptions(2, 1);
        assertEquals("星河快递", text(activity, R.id.viedoNameTextView));
        assertEquals("全部(1)", text(activity, R.id.totalTextView));
        click(activity, R.id.totalTextView);
        Intent all = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Class and FLG are compared in one string: the total opens the list screen in recently
        // watched mode.
        assertEquals(AllWatchedActivity.class.getName() + " Subscribe", all.getComponent().getClassName() + " " + all.getStringExtra("FLG"));
        Robolectric.buildActivity(AllWatchedActivity.class, all).setup().get().finish();
        // The visited screen is finished and a cancelled result returns; the subscriptions screen
        // must still show both rows.
        shadowOf(activity).receiveResult(all, Activity.RESULT_CANCELED, null);
        awaitRows(activity, 2);

        row(list(activity), R.id.all_subscribe_title, "东京午后").performClick();
        assertEquals("1003", started(activity, VideoDetailActivity.class).getStringExtra("VideoId"));
        // the pop view's listener is this screen again, not the AllWatchedActivity it visited
        rowAction(activity, "山海旧事", R.id.linearLayout_cancle);
        // Unsubscribing leaves one row on screen and a server total of one.
        awaitRows(activity, 1);
        assertEquals(1, data("video/subscribe/1/10").getIntValue("total"));
    }

    @Test
    public void subscriptionRowPopupPinsUnpinsMarksWatchedAndUnsubscribes() throws Exception {
        prepare(new String[]{"1001", "1003", "1005"});
        AllSubscribeActivity activity = subscriptions(3, 0);
        rowAction(activity, "山海旧事", R.id.item_to_top);
        awaitToast("置顶成功");
        Server.await(() -> tag(activity, "山海旧事") == View.VISIBLE);
        // Pinning puts 1001 first in the server's subscription page.
        assertEquals("1001", data("video/subscribe/1/10").getJSONArray("list").getJSONObject(0).getString("id"));
        rowAction(activity, "山海旧事", R.id.item_to_top);
        awaitToast("取消置顶成功");
        Server.await(() -> tag(activity, "山海旧事") == View.GONE);

        // Marking watched drops the row from subscriptions and sets opState 1 on the video.
        rowAction(activity, "深夜食堂在北方", R.id.linelayout_watched);
        awaitRows(activity, 2);
        assertEquals("1", data("video/detail/1005").getString("opState"));
        rowAction(activity, "东京午后", R.id.linearLayout_cancle);
        awaitRows(activity, 1);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, data("video/subscribe/1/10").getIntValue("total"));
    }

    @Test
    @Config(qualifiers = "w360dp-h470dp")
    public void subscriptionsArePagedByTheirOwnTotal() throws Exception {
        // Two subscriptions and four watched videos, on a shorter screen that shows only part of
        // the list at once.
        prepare(new String[]{"1001", "1003"}, "1002", "1004", "1005", "1006");
        AllSubscribeActivity activity = Robolectric.buildActivity(AllSubscribeActivity.class).setup().get();
        // refresh header, strip, two rows, footer (the screen shows only part of them)
        Server.await(() -> list(activity).getAdapter().getItemCount() == 5 && strip(activity) == 4);
        // Scrolls to the end, lets pending work settle and scrolls again so the footer gets its
        // final text.
        list(activity).scrollBy(0, 5000);
        Server.settle();
        list(activity).scrollBy(0, 5000);
        idleFor(100);
        ArrayList<View> found = new ArrayList<>();
        list(activity).findViewsWithText(found, "对不起，没有更多了...", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one no-more footer means paging stopped after the two subscriptions rather than
        // going by the four watched videos.
        assertEquals(1, found.size());
    }

    @Test
    public void watchedListShowsWatchedVideosAndReloadsAfterTheDetail() throws Exception {
        // Marks 1002 and 1001 watched, giving the two rows awaited below.
        api("subscriber/reach/1002?reachAllSeries=0", null);
        api("subscriber/reach/1001?reachAllSeries=0", null);
        AllWatchedActivity activity = watched("Watched", 2);
        assertEquals("已看完", text(activity, R.id.detail_title));
        View row = row(list(activity), R.id.drama_sheet_detail_title, "山海旧事");
        // Watched rows hide their more button.
        assertEquals(View.GONE, row.findViewById(R.id.drama_sheet_detail_more).getVisibility());
        // a running video shows its refresh text and latest episode, a finished one its total
        assertEquals("每周五更新 更新至第12集", state(row));
        assertEquals("已完结 共24集", state(row(list(activity), R.id.drama_sheet_detail_title, "星河快递")));

        row(list(activity), R.id.drama_sheet_detail_title, "星河快递").performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("1002", detail.intent.getStringExtra("VideoId"));
        // 1002 is unmarked on the server while the detail screen is away; the cancelled result
        // must still reload the list down to one row.
        api("video/reach/cancle/1002", null);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        awaitRows(activity, 1);
        // the reload answers an empty page
        row(list(activity), R.id.drama_sheet_detail_title, "山海旧事").performClick();
        detail = shadowOf(activity).getNextStartedActivityForResult();
        // Unmarking the last watched video makes the reload return an empty page, which must clear
        // the last row.
        api("video/reach/cancle/1001", null);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        awaitRows(activity, 0);
    }

    /** Marks the row titled title watched while the server has signed the user out: the row stays, no event. */
    private static void markWatchedRefused(Activity activity, String title) throws Exception {
        Events events = new Events();
        // Logging out on the server makes the mark-watched call fail with the sign-in message.
        api("user/logout", null);
        rowAction(activity, title, R.id.linelayout_watched);
        awaitToast("请先登录");
        events.stop();
        assertEquals(0, events.count(MarkWatchedEvent.class));
        // The only row is still shown after the refusal.
        assertEquals(1, rows(list(activity), ids(activity)[1]));
    }

    @Test
    public void subscriptionsKeepTheRowWhenMarkWatchedFails() throws Exception {
        prepare(new String[]{"1001"});
        // One subscription and an empty strip; the row must survive the refused mark.
        markWatchedRefused(subscriptions(1, 0), "山海旧事");
    }

    @Test
    public void recentlyWatchedKeepsTheRowWhenMarkWatchedFails() throws Exception {
        prepare(new String[]{"1001"}, "1001");
        // The same refusal in the recently watched mode of the list screen.
        markWatchedRefused(watched("Subscribe", 1), "山海旧事");
    }

    @Test
    public void recentlyWatchedRowPopupPinsMarksWatchedAndUnsubscribes() throws Exception {
        // 1001 is subscribed and watched and 1003 only watched, giving two recently watched rows.
        prepare(new String[]{"1001"}, "1001", "1003");
        AllWatchedActivity activity = watched("Subscribe", 2);
        assertEquals("最近观看", text(activity, R.id.detail_title));
        rowAction(activity, "山海旧事", R.id.item_to_top);
        awaitToast("置顶成功");
        Server.await(() -> tag(activity, "山海旧事") == View.VISIBLE);

        // Marking watched drops the row here too and sets opState 1 on the video.
        rowAction(activity, "东京午后", R.id.linelayout_watched);
        awaitRows(activity, 1);
        assertEquals("1", data("video/detail/1003").getString("opState"));
        rowAction(activity, "山海旧事", R.id.linearLayout_cancle);
        awaitRows(activity, 0);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        // Unsubscribing the last one leaves the server's subscription total at zero.
        assertEquals(0, data("video/subscribe/1/10").getIntValue("total"));
    }
}
