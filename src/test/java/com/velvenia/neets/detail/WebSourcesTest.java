/*
 * Walks from a video's detail screen through its web sources to one site's themes, one theme's
 * episodes and playback, all against the test server. setUp starts the server and signs in before
 * each test. openMore opens video 1001's detail, clicks the first web-source row's more button,
 * and builds the themes screen from the intent that click started. The test checks the themes
 * screen's counts and tags, follows a theme by its ThemeId into its episodes, plays the fifth one
 * and reads the footprint path recorded for it.
 */
package com.velvenia.neets.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.detail.WebSourceChildActivity;
import com.velvenia.neets.activity.detail.WebSourceMoreActivity;
import com.velvenia.neets.views.WordWrapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.velvenia.neets.Server.started;
import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;

/** A site's themes for the video (WebSourceMoreActivity) and one theme's episodes (WebSourceChildActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebSourcesTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        DetailFlow.login();
    }

    private static WebSourceMoreActivity openMore() throws Exception {
        VideoDetailActivity detail = DetailFlow.openDetail("1001", "山海旧事");
        final RecyclerView web = detail.findViewById(R.id.video_detail_web_list);
        // The holder for position 0 exists only once the adapter has bound that row, so the click
        // below never runs against an empty web list.
        Server.await(() -> web.findViewHolderForAdapterPosition(0) != null);
        web.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_more).performClick();
        // Building from the intent the click started gives the themes screen the same extras the
        // detail screen sent.
        return Robolectric.buildActivity(WebSourceMoreActivity.class, started(detail, WebSourceMoreActivity.class)).setup().get();
    }

    @Test
    public void themeEpisodePlayedFromMoreLeavesAFootprintOfTheVideo() throws Exception {
        final WebSourceMoreActivity more = openMore();
        final LinearLayout themes = more.findViewById(R.id.linear_webitem_contenter);
        // One child here means the server answered exactly one theme for this site.
        Server.await(() -> themes.getChildCount() == 1);
        assertEquals("1个site-a.example主题", text(more, R.id.tv_web_source_video_describe));
        WordWrapView tags = more.findViewById(R.id.tv_web_source_wrapview);
        // Two tag views are expected, and the second carries the free label.
        assertEquals(2, tags.getChildCount());
        assertEquals("免费", ((TextView) tags.getChildAt(1)).getText().toString());
        Button all = themes.getChildAt(0).findViewById(R.id.check_all_website);
        assertEquals("查看12条数据", all.getText().toString());

        all.performClick();
        Intent theme = started(more, WebSourceChildActivity.class);
        assertEquals("t1", theme.getStringExtra("ThemeId"));
        final WebSourceChildActivity child = Robolectric.buildActivity(WebSourceChildActivity.class, theme).setup().get();
        final ListView episodes = child.findViewById(R.id.web_source_list);
        Server.await(() -> episodes.getCount() == 12);
        assertEquals("12条结果", text(child, R.id.web_source_deviler));
        assertEquals("site-a.example", text(child, R.id.web_source_child_domaname));

        // Position 4 is zero-based, so this is the fifth episode, matching the trailing /5 of the
        // expected URL and the 第5集 footprint step.
        episodes.performItemClick(episodes.getAdapter().getView(4, null, episodes), 4, 4);
        assertEquals("https://site-a.example/v/t1/5", started(child, VideoPlayActivity.class).getStringExtra("URL"));
        // The checks below read details entry 0 as the video and entry 1 as the theme, so the
        // episode is the step after them.
        Server.await(() -> "第5集".equals(DetailFlow.lastFootprintStep(2)));
        JSONArray path = DetailFlow.lastFootprint().getJSONArray("details");
        assertEquals("1001", path.getJSONObject(0).getString("id"));
        // The extra field is itself a JSON string, hence the second parse to reach videoId.
        assertEquals("1001", JSONObject.parseObject(path.getJSONObject(0).getString("extra")).getString("videoId"));
        assertEquals("t1", path.getJSONObject(1).getString("id"));
    }
}
