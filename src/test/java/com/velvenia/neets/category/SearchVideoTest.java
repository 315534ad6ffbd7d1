/*
 * Robolectric tests that drive the search screen against the test Server, which setUp starts
 * before each test while deleting the stored "user" entry so every test begins signed out unless
 * it signs in itself. The first test reaches search from the category tab of MainFrameActivity and
 * builds SearchVideoActivity from the intent that tab fired. It then picks a hot word and follows
 * a result row to the detail screen's extras. The second types a word, checks the empty note on
 * both tabs and toggles a drama list's collect button twice, checking the label and the server's
 * favorite list. The third checks that an empty search is refused.
 */
package com.velvenia.neets.category;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.search.SearchVideoActivity;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search screen: hot words, video search and drama-list search with its collect button. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoTest {
    /**
     * Application context used for the SharedPreferences entries written through SPUtils.
     */
    private Context context;

    @Before
    public void setUp() {
        Server.start();
        context = RuntimeEnvironment.getApplication();
        // Tests that need a user, like the drama collect test, sign in through Server.signIn after
        // this.
        SPUtils.remove(context, "user");
    }

    @Test
    public void hotWordFromTheCategoryTabFindsVideosWhoseRowOpensTheDetail() throws Exception {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        main.findViewById(R.id.activity_main_category).performClick();
        // categoryView stays null until the category fragment has been added and its view created.
        Server.await(() -> categoryView(main) != null);
        categoryView(main).findViewById(R.id.searchBtn).performClick();
        // The intent the category screen fired is reused to build the search screen, so that
        // screen gets the same extras.
        Intent intent = Server.started(main, SearchVideoActivity.class);
        Server.settle();
        // Written before the search activity is built. VideoDetailTest uses the same flag to
        // choose between VideoDetailActivity (true) and UnauditStateActivity (false).
        SPUtils.saveBoolean(context, "AuditState", true);

        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
        ViewGroup words = search.findViewById(R.id.search_hot_words);
        // Hot words arrive after the screen is built. child fails with an AssertionError if the
        // wanted label is not among them.
        Server.await(() -> words.getChildCount() > 0);
        TextView word = child(words, "机甲少年");
        word.performClick();
        RecyclerView videos = search.findViewById(R.id.search_video_list);
        // refresh header, one row, footer
        Server.await(() -> videos.getAdapter().getItemCount() == 3 && videos.findViewHolderForAdapterPosition(1) != null);
        View row = videos.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("机甲少年", text(row, R.id.titleTextView));
        row.performClick();
        Intent detail = Server.started(search, VideoDetailActivity.class);
        // The row's click passes "VideoId" and "VideoName", the same two extras
        // DetailFlow.openDetail puts by hand.
        assertEquals("1004", detail.getStringExtra("VideoId"));
        assertEquals("机甲少年", detail.getStringExtra("VideoName"));
    }

    @Test
    public void typedWordFindsDramaListsWhoseCollectButtonWorks() throws Exception {
        Server.signIn();
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("补番");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView dramas = search.findViewById(R.id.search_drama_list);
        // Three items, read as in the video list: a single drama row between header and footer,
        // which is why dramaRow uses position 1.
        Server.await(() -> dramas.getAdapter().getItemCount() == 3);
        // no video is called so: the video page shows the empty note, the drama page does not
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
        search.findViewById(R.id.search_tab_drama).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
        // dramaRow dereferences the holder at position 1, so it must be laid out before any row is
        // read.
        Server.await(() -> dramas.findViewHolderForAdapterPosition(1) != null);
        assertEquals("周末补番", text(dramaRow(dramas), R.id.tv_drama_title));
        assertEquals("收藏", text(dramaRow(dramas), R.id.tv_drama_collect));

        // Each click on linearLayout_btn flips the collect state. The label is awaited because the
        // change follows a server round trip.
        dramaRow(dramas).findViewById(R.id.linearLayout_btn).performClick();
        Server.await(() -> "已收藏".equals(text(dramaRow(dramas), R.id.tv_drama_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The quotes make the check match the id "c1" as a whole JSON string, so an id such as
        // "c10" would not count.
        assertTrue(favorites().contains("\"c1\""));
        dramaRow(dramas).findViewById(R.id.linearLayout_btn).performClick();
        Server.await(() -> "收藏".equals(text(dramaRow(dramas), R.id.tv_drama_collect)));
        assertFalse(favorites().contains("\"c1\""));
    }

    @Test
    public void emptyWordIsRefused() throws Exception {
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        // Nothing was typed, so search_edit is empty when search is pressed.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(context.getString(R.string.search_input_empty), ShadowToast.getTextOfLatestToast());
        // The hot-word layout stays shown and the result layout stays gone, so no search ran.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_hot_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());
    }

    /**
     * Scans the fragments of the support manager and returns the first CategoryFragment's view. It
     * returns null when there is no such fragment yet or its view is not yet created, and callers
     * poll for that.
     */
    private static View categoryView(MainFrameActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static View dramaRow(RecyclerView dramas) {
        // Looked up again on every call, so each assertion reads whatever view currently holds
        // position 1. It throws NullPointerException when that position is not laid out.
        return dramas.findViewHolderForAdapterPosition(1).itemView;
    }

    private static TextView child(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to TextView, so a child of another type throws
            // ClassCastException. The first child whose text matches is returned.
            if (label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label);
    }

    /** The ids of the signed-in user's collected drama lists, as the server keeps them. */
    private static String favorites() throws Exception {
        // fastjson keeps the quotes around string ids, e.g. a list holding c1 renders as ["c1"].
        return Server.data("col-videos/favorite-list").getJSONArray("list").toJSONString();
    }
}
