/*
 * Robolectric tests of the footprint screen, NewFootPrintActivity: each test first records one or
 * two footprints through played(), then opens the screen and checks its list, the play screen a
 * row starts, deleting chosen rows and clearing them all. setUp starts the test server and signs a
 * fresh phone number in before every test, so each test sees only the footprints it recorded
 * itself. After a delete or clear, a second screen is opened to show the change came back from the
 * server and not just from the shown list.
 */
package com.velvenia.neets.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.my.MarkFootPrintMethod;
import com.velvenia.neets.activity.my.NewFootPrintActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FootPrintTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before the sign-in, which sends its requests to it.
        Server.start();
        // A new phone number per test gives an account with no footprints yet.
        SignIn.byPhone(Server.newPhone());
    }

    /** Marks the footprint VideoSeriesChildActivity records before it plays an episode of a collection. */
    private static void played(String videoName, String url) throws Exception {
        // Two entries: the first carries the collection's title, which the list shows as the
        // footprint's name, and the second is the episode whose url a tap on that footprint later
        // plays (urlFlag "2").
        JSONArray details = new JSONArray()
                .put(new JSONObject().put("title", videoName).put("subTitle", "合集").put("url", "https://v.example/" + videoName)
                        .put("id", "1001").put("urlFlag", "0").put("extra", "{\"videoId\":\"1001\"}"))
                .put(new JSONObject().put("title", "第3集").put("url", url).put("urlFlag", "2"));
        // The source "优酷" and the episode title "第3集" come back as the row's path text, "优酷 ·
        // 第3集", checked in footPrintOpensItsPlayAgain.
        MarkFootPrintMethod.markFootPrint(RuntimeEnvironment.getApplication(),
                MarkFootPrintMethod.getjson("1", "2", "优酷", details));
        // Lets the mark request finish, so a screen opened next already gets this footprint from
        // the server.
        Server.settle();
    }

    /**
     * A screen with no intent, used to reload the list from the server after a change.
     */
    private static NewFootPrintActivity open() {
        return Robolectric.buildActivity(NewFootPrintActivity.class).setup().get();
    }

    private static RecyclerView list(NewFootPrintActivity screen) {
        return screen.findViewById(R.id.foot_print_recycler);
    }

    @Test
    public void footPrintOpensItsPlayAgain() throws Exception {
        played("山海旧事", "https://v.example/play/3");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // Empties the queue of started activities, so that Server.started below finds the
        // footprint screen and not something the main frame opened on startup.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main frame started by itself
        }
        main.findViewById(R.id.image_foot).performClick();
        Intent intent = Server.started(main, NewFootPrintActivity.class);

        NewFootPrintActivity screen = Robolectric.buildActivity(NewFootPrintActivity.class, intent).setup().get();
        // The list fills only once the server's answer arrives, so the test waits for it instead
        // of reading it right away.
        Server.await(() -> Server.texts(list(screen), R.id.foot_print_name).equals(Collections.singletonList("山海旧事")));
        assertEquals(Collections.singletonList("优酷 · 第3集"), Server.texts(list(screen), R.id.foot_print_path));

        // Outside edit mode a row tap plays the episode recorded by played(), passing its url as
        // the "URL" extra.
        Server.row(list(screen), R.id.foot_print_name, "山海旧事").performClick();
        Intent play = Server.started(screen, VideoPlayActivity.class);
        assertEquals("https://v.example/play/3", play.getStringExtra("URL"));
    }

    @Test
    public void chosenFootPrintsAreDeleted() throws Exception {
        played("甲剧", "https://v.example/a");
        played("乙剧", "https://v.example/b");
        Intent intent = SignIn.tap(R.id.historyRecordLayout, NewFootPrintActivity.class);
        NewFootPrintActivity screen = Robolectric.buildActivity(NewFootPrintActivity.class, intent).setup().get();
        // The newer footprint, 乙剧, is listed first.
        Server.await(() -> Server.texts(list(screen), R.id.foot_print_name).equals(Arrays.asList("乙剧", "甲剧")));

        // Edit mode turns row taps into choosing rows; the null check below shows that no play
        // screen starts.
        screen.findViewById(R.id.foot_print_edit).performClick();
        Server.row(list(screen), R.id.foot_print_name, "甲剧").performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.foot_print_delete).performClick();
        // The success toast marks the end of the delete request; only then is the shortened list
        // read.
        Server.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("乙剧"), Server.texts(list(screen), R.id.foot_print_name));

        // A freshly opened screen still lacks 甲剧, so the delete was stored by the server.
        NewFootPrintActivity again = open();
        Server.await(() -> Server.texts(list(again), R.id.foot_print_name).equals(Collections.singletonList("乙剧")));
    }

    @Test
    public void deleteWithNothingChosenIsRefused() throws Exception {
        played("丙剧", "https://v.example/c");
        NewFootPrintActivity screen = open();
        Server.await(() -> Server.texts(list(screen), R.id.foot_print_name).contains("丙剧"));
        screen.findViewById(R.id.foot_print_edit).performClick();
        // Delete with no row chosen only shows a toast.
        screen.findViewById(R.id.foot_print_delete).performClick();
        assertEquals("请先选择要删除的足迹", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        played("丁剧", "https://v.example/d");
        NewFootPrintActivity screen = open();
        Server.await(() -> Server.texts(list(screen), R.id.foot_print_name).contains("丁剧"));
        screen.findViewById(R.id.foot_print_edit).performClick();
        // Clear asks for confirmation first; nothing is removed until the dialog's positive button
        // is pressed.
        screen.findViewById(R.id.foot_print_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the list is empty, the empty view is shown in its place.
        Server.await(() -> screen.findViewById(R.id.foot_print_empty).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), Server.texts(list(screen), R.id.foot_print_name));

        NewFootPrintActivity again = open();
        Server.await(() -> again.findViewById(R.id.foot_print_empty).getVisibility() == View.VISIBLE);
    }
}
