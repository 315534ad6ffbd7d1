/*
 * Robolectric tests of the category tab of MainFrameActivity against the test server. openTab
 * waits until the tab's fragment has a view, its list has rows and its sticky filter panel is
 * filled; the helpers then find filter items by their label through a recursive search of
 * TextViews, read video rows by binding fresh holders through the list's adapter so rows off
 * screen count too, and drag the list with touch events to pull it to refresh. setUp removes the
 * cached user, so a test is signed out unless it calls Server.signIn.
 */
package com.velvenia.neets.category;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.adapter.CategoryRecyclerAdapter;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category tab: filter panels, filtered and paged video list, rows, subscribe button ("more finished": main.DiscoveryTest). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    /**
     * The six videos the test server lists with no filter, in default order.
     */
    private static final List<String> ALL = Arrays.asList("山海旧事", "星河快递", "东京午后", "机甲少年", "深夜食堂在北方", "海上钢琴师");

    private Context context;
    private MainFrameActivity activity;

    @Before
    public void setUp() {
        Server.start();
        context = RuntimeEnvironment.getApplication();
        // Removing the stored user leaves the app signed out.
        SPUtils.remove(context, "user");
    }

    @Test
    public void tabFillsBothPanelsAndListsAllVideos() throws Exception {
        openTab();
        ViewGroup header = view(R.id.list_categoryView);
        ViewGroup sticky = view(R.id.navigation_categor_father_yview);
        // The header panel and its sticky copy hold the same six filter rows.
        assertEquals(6, header.getChildCount());
        assertEquals(6, sticky.getChildCount());
        // Checks by text color: the third "不限" and the first "默认" of the sticky panel are selected
        // on start.
        assertSelected(sticky, "不限", 2, true);
        assertSelected(sticky, "默认", 0, true);
        assertEquals(ALL, titles());
    }

    @Test
    public void everyFilterReloadsTheListWithItsParameter() throws Exception {
        openTab();
        ViewGroup header = view(R.id.list_categoryView);
        ViewGroup sticky = view(R.id.navigation_categor_father_yview);
        // A choice in the header panel is mirrored in the sticky copy: its "中国大陆" turns selected
        // and the third "不限" no longer is.
        choose(header, "中国大陆");
        assertEquals(Arrays.asList("山海旧事", "星河快递", "深夜食堂在北方"), titles());
        assertSelected(sticky, "中国大陆", 0, true);
        assertSelected(sticky, "不限", 2, false);
        choose(header, "2024");
        assertEquals(Arrays.asList("山海旧事", "深夜食堂在北方"), titles());
        choose(header, "最新");
        // "最新" changes the order, not the set: the newer video comes first.
        assertEquals(Arrays.asList("深夜食堂在北方", "山海旧事"), titles());
        // the sticky copy: its summary opens the panel, whose items filter too
        view(R.id.category_text).performClick();
        assertEquals(View.VISIBLE, sticky.getVisibility());
        choose(sticky, "周一");
        assertEquals(Arrays.asList("深夜食堂在北方"), titles());
        // "完结" together with the earlier filters matches nothing, so the empty state shows and no
        // row is bound.
        choose(header, "完结");
        assertEquals(View.VISIBLE, view(R.id.linear_null).getVisibility());
        assertEquals(0, titles().size());
        choose(header, "连载");
        assertEquals(Arrays.asList("深夜食堂在北方"), titles());
        assertEquals(View.GONE, view(R.id.linear_null).getVisibility());
        // The summary joins the chosen labels with dots; "完结" was replaced by "连载", so it is not
        // listed.
        assertEquals("中国大陆.2024.最新.周一.连载", ((TextView) view(R.id.category_text)).getText().toString());
        // Another filter that matches no video brings the empty state back.
        choose(header, "喜剧");
        assertEquals(View.VISIBLE, view(R.id.linear_null).getVisibility());
    }

    @Test
    public void noLimitResetsItsFilterAndItsPartOfTheSummary() throws Exception {
        openTab();
        ViewGroup header = view(R.id.list_categoryView);
        choose(header, "完结");
        choose(header, "日本");
        assertEquals(Arrays.asList("机甲少年"), titles());
        assertEquals("完结.日本", ((TextView) view(R.id.category_text)).getText().toString());
        // The first "不限" of the header belongs to the row "完结" was chosen in; it drops only that
        // filter, so both Japanese videos come back and the summary keeps just "日本".
        chooseNth(header, 0, "不限");
        assertEquals(Arrays.asList("东京午后", "机甲少年"), titles());
        assertEquals("日本", ((TextView) view(R.id.category_text)).getText().toString());
    }

    @Test
    public void loadsNextPagesAndPullToRefreshReloads() throws Exception {
        // Signed in, rows show each video's subscribe state, which the refresh below must update.
        Server.signIn();
        openTab();
        LRecyclerView list = view(R.id.category_lrecycle);
        // reaching the end asks for page 2, which adds nothing (all six fit on page 1); its answer ends the loading
        RecyclerView.Adapter adapter = list.getAdapter();
        // Scrolling to the last adapter position, the footer, makes the list ask for the next
        // page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The footer's hint text hides when the page request has been answered.
        Server.await(() -> !hintShown(footer(list)));
        Server.settle();
        assertEquals(ALL, titles());
        // Subscribes to 1002 behind the list's back, so its row shows "已订阅" only if the pull
        // really reloads from the server.
        assertEquals("0", Server.api("subscriber/1002").getString("code"));
        // The pull must start at the top, where the refresh header is.
        list.scrollToPosition(0);
        Server.settle();
        pullDown(list);
        Server.await(() -> titles().size() == 6 && "已订阅".equals(rowText("星河快递", R.id.tv_describe_confirm)));
        assertEquals(ALL, titles());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aRowTappedWhileRefreshingOpensNothing() throws Exception {
        openTab();
        View row = shownRow("山海旧事");
        pullDown(view(R.id.category_lrecycle));
        row.performClick(); // before the answer: the list was emptied
        assertNull(shadowOf(activity).getNextStartedActivity());
        Server.await(() -> titles().equals(ALL));
    }

    @Test
    public void rowOpensTheDetailForTheAuditState() throws Exception {
        openTab();
        // the main frame stores the server's audit state first
        Server.await(() -> context.getSharedPreferences("neets", Context.MODE_PRIVATE).contains("AuditState"));
        // With AuditState true, a row opens VideoDetailActivity; with false, UnauditStateActivity,
        // both with the video's id.
        SPUtils.saveBoolean(context, "AuditState", true);
        shownRow("山海旧事").performClick();
        Intent intent = Server.started(activity, VideoDetailActivity.class);
        assertEquals("1001", intent.getStringExtra("VideoId"));
        assertEquals("山海旧事", intent.getStringExtra("VideoName"));
        SPUtils.saveBoolean(context, "AuditState", false);
        shownRow("山海旧事").performClick();
        intent = Server.started(activity, UnauditStateActivity.class);
        assertEquals("1001", intent.getStringExtra("VideoId"));
    }

    @Test
    public void subscribeButtonSubscribesAndCancels() throws Exception {
        Server.signIn();
        openTab();
        // The row's right part is its subscribe button; each tap toggles the subscription.
        row("东京午后").findViewById(R.id.linearLayout_right).performClick();
        Server.await(() -> "已订阅".equals(rowText("东京午后", R.id.tv_describe_confirm)));
        // The server marks the subscription with opState "0", and with "" after cancelling.
        assertEquals("0", Server.data("video/detail/1003").getString("opState"));
        row("东京午后").findViewById(R.id.linearLayout_right).performClick();
        Server.await(() -> "订阅".equals(rowText("东京午后", R.id.tv_describe_confirm)));
        assertEquals("", Server.data("video/detail/1003").getString("opState"));
    }

    @Test
    public void subscribeButtonAsksToSignInWhenNobodyIs() throws Exception {
        openTab();
        row("东京午后").findViewById(R.id.linearLayout_right).performClick();
        // Signed out, the subscribe button opens the login screen instead of sending a request.
        Server.started(activity, LoginActivity.class);
    }

    @Test
    public void aVideoWithoutPhotosShowsItsRowWithTheDefaultPoster() {
        // A video with no photos set must still bind, showing its title with the default poster.
        Video video = new Video();
        video.setTitle("无海报");
        video.setSubtype("movie");
        CategoryRecyclerAdapter adapter = new CategoryRecyclerAdapter(context, new ArrayList<>(Arrays.asList(video)));
        // A plain FrameLayout serves as parent, view type 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("无海报", Server.text(holder.itemView, R.id.titleTextView));
    }

    // ------------------------------------------------------------------ helpers

    private void openTab() throws Exception {
        activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        activity.findViewById(R.id.activity_main_category).performClick();
        // Rows and the sticky panel fill from separate server answers, so all of them are awaited
        // before a test reads the tab.
        Server.await(() -> fragment() != null && fragment().getView() != null && titles().size() > 0
                && ((ViewGroup) view(R.id.navigation_categor_father_yview)).getChildCount() > 0);
    }

    private CategoryFragment fragment() {
        return Server.fragment(activity, CategoryFragment.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // A missing id fails the test here with a clear assertion, not later with a
        // NullPointerException.
        T v = fragment().getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** Clicks the item with this label in a panel and waits for the reloaded list (or the empty state). */
    private void choose(ViewGroup panel, String label) throws Exception {
        // Labels such as "不限" occur in several filter rows, so choose takes the first match and
        // chooseNth picks another.
        click(items(panel, label).get(0));
    }

    private void chooseNth(ViewGroup panel, int n, String label) throws Exception {
        click(items(panel, label).get(n));
    }

    private void click(TextView item) throws Exception {
        item.performClick();
        // Settles the request the tap sent, then waits until the list has rows or shows the empty
        // state.
        Server.settle();
        Server.await(() -> titles().size() > 0 || view(R.id.linear_null).getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first in child order, so the index n in chooseNth and assertSelected counts matches
     * from the top of the panel.
     */
    private static List<TextView> items(View v, String label) {
        List<TextView> found = new ArrayList<>();
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            found.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(items(((ViewGroup) v).getChildAt(i), label));
            }
        }
        return found;
    }

    private void assertSelected(ViewGroup panel, String label, int n, boolean selected) {
        // A selected item uses category_select_color, any other umeng_black.
        int color = ContextCompat.getColor(context, selected ? R.color.category_select_color : R.color.umeng_black);
        assertEquals(label, color, items(panel, label).get(n).getCurrentTextColor());
    }

    /** The titles of the list's video rows, in order (bound off screen through the list's adapter). */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) {
            titles.add(((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    private List<View> rows() {
        LRecyclerView list = fragment().getView().findViewById(R.id.category_lrecycle);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // Types of 10000 and up are left out, so only video rows count and the refresh header,
            // filter panel and footer don't.
            if (type < 10000) {
                // A new holder per position, bound on its own, reads rows that are not on the
                // screen.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private View row(String title) {
        for (View row : rows()) {
            if (title.equals(((TextView) row.findViewById(R.id.titleTextView)).getText().toString())) {
                return row;
            }
        }
        // A missing title fails the test instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /** The row scrolled onto the screen, for clicks that need its place in the list. */
    private View shownRow(String title) throws Exception {
        LRecyclerView list = view(R.id.category_lrecycle);
        // Adapter positions count the refresh header and the filter panel first: "山海旧事" at title
        // index 0 sits at position 2.
        int position = titles().indexOf(title) + 2; // after the refresh header and the filter panel
        list.scrollToPosition(position);
        // The holder exists only once the scroll has been laid out.
        Server.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(String title, int id) {
        return ((TextView) row(title).findViewById(id)).getText().toString();
    }

    /** The footer row: the attached one if it is on screen (a fixed view can't get a second holder). */
    private static ViewGroup footer(LRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The footer is the adapter's last item, so its view type is the last position's type.
        int type = adapter.getItemViewType(adapter.getItemCount() - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        // Off screen, a new holder of the footer's type stands in for the footer row.
        return (ViewGroup) adapter.createViewHolder(list, type).itemView;
    }

    /**
     * True while any TextView child of the footer is visible.
     */
    private static boolean hintShown(ViewGroup footer) {
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i) instanceof TextView && footer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static void pullDown(View list) {
        // Presses at y 100, moves down in 20px steps to y 400 and lifts there: a 300px downward
        // drag, all events at the same time t.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
