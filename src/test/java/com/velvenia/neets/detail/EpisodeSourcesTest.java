/*
 * Tests of the detail screen's episode pages and the source screen an episode opens, with a fresh
 * user signed in by DetailFlow.login before each test so watch marks start empty. page finds a
 * page's list, marked checks a row's model flag and its rendered mark, and serverMarks reads the
 * same flag from the server's paged list. play walks from an episode row through
 * VideoSeriesChildActivity to the player and returns the child intent, so the test can deliver the
 * child's result to the detail screen itself once the server shows the mark. The tests cover a
 * watch on the first page, a watch on the second page with the first page rebuilt, and an unknown
 * episode id.
 */
package com.velvenia.neets.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.detail.VideoSeriesChildActivity;
import com.velvenia.neets.activity.detail.VideoSeriesListFragment;
import com.velvenia.neets.model.VideoSeriesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An episode's sources (VideoSeriesChildActivity) and the "recently watched" mark on the detail's episode pages. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeSourcesTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        DetailFlow.login();
    }

    /** The episode list of page "0" (first), "2", "3"... of the detail screen. */
    private static ListView page(VideoDetailActivity a, String page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The "param1" argument holds the page key. Requiring a view skips fragments whose
            // view is gone, so null also means the page is not built right now.
            if (f instanceof VideoSeriesListFragment && page.equals(f.getArguments().getString("param1")) && f.getView() != null) {
                return f.getView().findViewById(R.id.video_desc_list);
            }
        }
        return null;
    }

    private static boolean marked(ListView list, int position) {
        // Both the bean flag and the visibility of tv_is_watch in a freshly made row (null
        // convertView) must agree. A row whose data is marked but whose view is not counts as
        // unmarked.
        return ((VideoSeriesBean) list.getAdapter().getItem(position)).isRecentlyWatch()
                && list.getAdapter().getView(position, null, list).findViewById(R.id.tv_is_watch).getVisibility() == View.VISIBLE;
    }

    private static boolean serverMarks(String videoId, int page, int position) throws Exception {
        // Pages on the server are 1-based with 10 per page. For example, page 2 position 1 is the
        // eleventh-plus-one episode, "1002-12", and page 1 position 2 is "1001-3".
        JSONArray list = Server.data("videoSeries/list/" + videoId + "/" + page + "/10").getJSONArray("list");
        return list.getJSONObject(position).getBooleanValue("recentlyWatch");
    }

    /** Opens the episode at position of the page, plays its first source link; returns the request sent for it. */
    private static Intent play(VideoDetailActivity a, ListView list, int position, String episodeId) throws Exception {
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The detail screen opens the child for a result, which the tests later replay with
        // receiveResult.
        Intent toChild = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(episodeId, toChild.getStringExtra("videoSeriesId"));
        VideoSeriesChildActivity child = Robolectric.buildActivity(VideoSeriesChildActivity.class, toChild).setup().get();
        final LinearLayout links = child.findViewById(R.id.linearLayout_series_child);
        Server.await(() -> links.getChildCount() > 0);
        links.getChildAt(0).performClick();
        Intent player = Server.started(child, VideoPlayActivity.class);
        // The player URL ends with the episode id with dashes made slashes, e.g. "1001-3" gives
        // ".../play/1001/3".
        assertTrue(player.getStringExtra("URL").endsWith("/play/" + episodeId.replace('-', '/')));
        // Result code 2 is the code the tests pass back to the detail screen with receiveResult.
        assertEquals(2, shadowOf(child).getResultCode());
        return toChild;
    }

    @Test
    public void playingAnEpisodeReportsItAndMarksItWatched() throws Exception {
        final VideoDetailActivity a = DetailFlow.openDetail("1001", "山海旧事");
        Server.await(() -> page(a, "0") != null && page(a, "0").getCount() == 10);
        ListView first = page(a, "0");
        assertFalse(marked(first, 2));

        Intent toChild = play(a, first, 2, "1001-3");
        // The server is expected to show the mark before the child's result is delivered. Only
        // after that does the row's own flag and view get checked.
        Server.await(() -> serverMarks("1001", 1, 2));
        shadowOf(a).receiveResult(toChild, 2, null);
        assertTrue(marked(first, 2));
    }

    @Test
    public void firstPageBuiltAgainAfterAWatchShowsTheNewMark() throws Exception {
        // Episode "1002-3" is reported watched before the detail opens, so first-page row 2 is
        // marked from its first load.
        Server.api("videoSeries/recently-watch?videoSeriesId=1002-3&platform=2");
        final VideoDetailActivity a = DetailFlow.openDetail("1002", "星河快递");
        Server.await(() -> page(a, "0") != null && page(a, "2") != null && page(a, "2").getCount() == 10);
        assertTrue(marked(page(a, "0"), 2));

        // watch episode 12 on the second page
        Intent toChild = play(a, page(a, "2"), 1, "1002-12");
        Server.await(() -> serverMarks("1002", 2, 1));
        shadowOf(a).receiveResult(toChild, 2, null);
        assertTrue(marked(page(a, "2"), 1));

        // leave the first page far enough for its view to go, then come back to it
        ViewPager pager = a.findViewById(R.id.video_detail_series_pager);
        // Moving two pages away and back lets the first page's view be rebuilt. The rebuilt page
        // must show episode 3 unmarked now that episode 12 is the newest watch.
        pager.setCurrentItem(2, false);
        Server.settle();
        pager.setCurrentItem(0, false);
        Server.await(() -> page(a, "0") != null && !marked(page(a, "0"), 2));
    }

    @Test
    public void unknownEpisodeShowsTheServersMessage() throws Exception {
        // The intent is built by hand, with no detail screen behind it, for an episode number the
        // server does not know.
        Intent intent = new Intent().putExtra("videoSeriesId", "1001-99").putExtra("videoName", "第99集").putExtra("videoId", "1001");
        intent.setClassName("com.velvenia.neets", VideoSeriesChildActivity.class.getName());
        Robolectric.buildActivity(VideoSeriesChildActivity.class, intent).setup();
        Server.await(() -> "剧集不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
