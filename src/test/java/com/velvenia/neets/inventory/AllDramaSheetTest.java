/*
 * Exercises the drama-list overview screen in both of its modes, chosen by the FLG extra. The
 * first test creates a list through the create screen and waits for it to appear. It then opens
 * the list in own mode and deletes it through a confirmation dialog, checking the toast, the
 * posted DeleteEvent and the server total. The second test collects list c3 through the API first.
 * It checks that c3's row hides delete and opens in recommended mode, and that a result of 1 from
 * that screen makes the overview finish with 1.
 */
package com.velvenia.neets.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.inventory.AllDramaSheetActivity;
import com.velvenia.neets.activity.inventory.CreateNewDramaActivity;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.model.event.DeleteEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvenia.neets.Server.*;
import static com.velvenia.neets.inventory.Inventory.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AllDramaSheetActivity as MyInventoryFragment opens it: FLG "Create" (my lists) or "Collect" (collected lists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AllDramaSheetTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        signIn();
    }

    /**
     * Builds the screen through its full lifecycle with only FLG set; the tests pass "Create" or
     * "Collect".
     */
    private static AllDramaSheetActivity open(String flg) {
        return Robolectric.buildActivity(AllDramaSheetActivity.class, new Intent().putExtra("FLG", flg)).setup().get();
    }

    @Test
    public void myListsAreCreatedOpenedAndDeleted() throws Exception {
        AllDramaSheetActivity activity = open("Create");
        RecyclerView list = activity.findViewById(R.id.all_drama_recycler);
        click(activity, R.id.all_drama_create);
        Intent next = started(activity, CreateNewDramaActivity.class);
        CreateNewDramaActivity create = Robolectric.buildActivity(CreateNewDramaActivity.class, next).setup().get();
        // Saving before any name is typed must be refused with a toast, so the second save below
        // is the one that creates the list.
        click(create, R.id.public_header_right);
        assertEquals("编辑不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.drama_edit_text, "我的新剧单");
        click(create, R.id.public_header_right);
        Server.await(create::isFinishing);
        // The create screen finishes with result 1, and the overview must then show the new row,
        // which the next wait requires.
        assertEquals(1, shadowOf(create).getResultCode());
        Server.await(() -> row(list, R.id.all_drama_name, "我的新剧单") != null);

        row(list, R.id.all_drama_name, "我的新剧单").performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DramaSheetActivity.class.getName(), sheet.getComponent().getClassName());
        // The started intent's ID must equal the first entry of the server's own list, tying the
        // row to the created list's id rather than a fixed value.
        assertEquals(data("col-videos/list").getJSONArray("list").getJSONObject(0).getString("id"), sheet.getStringExtra("ID"));
        // "0" marks an own list; the collected test expects "1" instead.
        assertEquals("0", sheet.getStringExtra("FLG"));

        // Registered before the delete click so the DeleteEvent posted on success is recorded;
        // stop unregisters it before counting.
        Inventory.Events events = new Inventory.Events();
        row(list, R.id.all_drama_name, "我的新剧单").findViewById(R.id.all_drama_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Zero rows holding an all_drama_name view means the deleted list is gone from the shown
        // rows.
        Server.await(() -> rows(list, R.id.all_drama_name) == 0);
        events.stop();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.count(DeleteEvent.class));
        assertEquals(0, data("col-videos/list").getIntValue("total"));
    }

    @Test
    public void collectedListsOpenAsRecommendedOnesAndPassOnTheirResult() throws Exception {
        // Collecting c3 before the screen opens puts it among the collected lists the screen loads
        // on creation.
        api("col-videos/add-favorite/c3", "");
        AllDramaSheetActivity activity = open("Collect");
        RecyclerView list = activity.findViewById(R.id.all_drama_recycler);
        Server.await(() -> row(list, R.id.all_drama_name, "经典电影") != null);
        View row = row(list, R.id.all_drama_name, "经典电影");
        // Collected lists are not the user's own, so their rows offer no delete button.
        assertEquals(View.GONE, row.findViewById(R.id.all_drama_delete).getVisibility());

        row.performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("c3", sheet.intent.getStringExtra("ID"));
        assertEquals("1", sheet.intent.getStringExtra("FLG"));
        // Handing back result 1 from the list screen must make the overview finish with that same
        // code, passing it on to whatever opened it.
        shadowOf(activity).receiveResult(sheet.intent, 1, null);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
