/*
 * Checks FeedbackActivity under Robolectric against the test Server. type builds the screen, fills
 * in content and contact and presses submit, and reports reads back the problem list the server
 * has stored. A valid report is stored and closes the screen. Empty content stops at the screen's
 * own check. Blank content is refused by the server, and the screen and its text remain.
 */
package com.velvenia.neets.my;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.account.SignIn;
import com.velvenia.neets.activity.my.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void start() {
        Server.start();
    }

    private static JSONArray reports() throws Exception {
        // The list is read straight from the server, so counts taken before and after show whether
        // a report arrived.
        return Server.data("reportproblem/list").getJSONArray("list");
    }

    private static FeedbackActivity type(Intent intent, String content, String contact) {
        // setup() brings the screen to resumed, so its fields exist before the text is set.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.contentEditText)).setText(content);
        ((EditText) feedback.findViewById(R.id.contactEditText)).setText(contact);
        feedback.findViewById(R.id.feedbackSubmitBtn).performClick();
        return feedback;
    }

    @Test
    public void submittedFeedbackIsStoredAndTheScreenCloses() throws Exception {
        Intent intent = SignIn.tap(R.id.feedbackLayout, FeedbackActivity.class);

        // The nanoTime suffix keeps this report's text distinct from earlier ones on the same
        // server.
        String content = "播放时卡顿 " + System.nanoTime();
        FeedbackActivity feedback = type(intent, content, "qq 12345");
        // The screen finishes only after the server answers, so the test waits for that.
        Server.await(feedback::isFinishing);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JSONArray all = reports();
        // The new report is taken as the last entry in the list.
        JSONObject stored = all.getJSONObject(all.size() - 1);
        assertEquals(content, stored.getString("problem"));
        assertEquals("qq 12345", stored.getString("contact"));
        // The screen sends platform as 1 along with the text.
        assertEquals("1", stored.getString("platform"));
    }

    @Test
    public void emptyContentShowsTheTipAndSendsNothing() throws Exception {
        int before = reports().size();
        // A plain intent is enough, because the check fails before any request goes out.
        FeedbackActivity feedback = type(new Intent(), "", "qq 12345");
        // the tip shows at once, and no answer toasts anything later
        assertEquals(feedback.getString(R.string.mine_feedback_content_empty_tip), ShadowToast.getTextOfLatestToast());
        // Settling lets any request that did go out answer; a toast count of exactly one shows
        // that none came back.
        Server.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(feedback.isFinishing());
        assertEquals(before, reports().size());
    }

    @Test
    public void refusedReportKeepsTheScreenAndTheText() throws Exception {
        int before = reports().size();
        // blank content passes the screen's check; the server refuses it
        FeedbackActivity feedback = type(new Intent(), "   ", "");
        // Waits for the refusal toast, which only the server's answer shows.
        Server.await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The text stays so that the user can correct it.
        assertEquals("   ", ((EditText) feedback.findViewById(R.id.contentEditText)).getText().toString());
        assertEquals(before, reports().size());
    }
}
