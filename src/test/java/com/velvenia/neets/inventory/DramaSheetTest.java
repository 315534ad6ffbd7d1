/*
 * Covers one drama list screen, its full-description screen and its editor. It uses lists already
 * on the server such as c2, c3 and the unknown c999, and own lists made per test with
 * Inventory.newList. setUp starts the server, signs in and registers an Events recorder that
 * tearDown unregisters, so each test can count the events its actions posted. open builds the list
 * screen and waits for the expected rows and a non-empty name. openDetail reaches the description
 * screen through the intent started from there, and openEditor builds the editor directly from ID
 * and Title extras.
 */
package com.velvenia.neets.inventory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;
import com.velvenia.neets.activity.inventory.DramaSheetDetailActivity;
import com.velvenia.neets.activity.inventory.EditDramaSheetActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.CollectionDramaEvent;
import com.velvenia.neets.model.event.EditDramaSheetEvent;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.views.SharePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static com.velvenia.neets.Server.*;
import static com.velvenia.neets.inventory.Inventory.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A drama list (DramaSheetActivity), its full description (DramaSheetDetailActivity) and its editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DramaSheetTest {
    /**
     * Kept from sign-in so a test can compare the creator shown for an own list with the user's
     * nickname.
     */
    private User user;
    /**
     * Registered in setUp before any screen opens, so it records events from the whole test.
     */
    private Inventory.Events events;

    @Before
    public void setUp() throws Exception {
        Server.start();
        user = signIn();
        events = new Inventory.Events();
    }

    @After
    public void tearDown() {
        // Unregisters the recorder from the default EventBus so it does not outlive the test.
        events.stop();
    }

    /** Opens a list as its callers do (FLG "0" own, else recommended), once its rows are shown. */
    private static DramaSheetActivity open(String id, String flg, int rows) throws Exception {
        Intent intent = new Intent().putExtra("ID", id).putExtra("FLG", flg);
        DramaSheetActivity activity = Robolectric.buildActivity(DramaSheetActivity.class, intent).setup().get();
        // The name view is looked up before its text is read, and an empty name counts as not
        // loaded; waiting on rows alone could read the header before it is filled.
        Server.await(() -> rows(list(activity), R.id.drama_sheet_detail_title) == rows
                && activity.findViewById(R.id.drama_sheet_name) != null && text(activity, R.id.drama_sheet_name).length() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.drama_sheet_list);
    }

    private static void rowAction(Activity activity, String title, int item) {
        // Rows are found by their detail title view and acted on through the popup of their more
        // button.
        Inventory.rowAction(list(activity), R.id.drama_sheet_detail_title, R.id.drama_sheet_detail_more, title, item);
    }

    /** The description of the list opens the full description screen. */
    private static DramaSheetDetailActivity openDetail(String id, String flg) throws Exception {
        // The wait expects exactly one row, so only lists holding a single video can be opened
        // this way.
        DramaSheetActivity sheet = open(id, flg, 1);
        click(sheet, R.id.tv_sheets_describe);
        return Robolectric.buildActivity(DramaSheetDetailActivity.class, started(sheet, DramaSheetDetailActivity.class)).setup().get();
    }

    private static String texts(Activity detail) {
        // Joins name, description, creator and favourite count with bars so one assertion compares
        // all four.
        return text(detail, R.id.tv_detail_video_name) + "|" + text(detail, R.id.tv_drscribe_content) + "|"
                + text(detail, R.id.detail_create_name) + "|" + text(detail, R.id.collection_number);
    }

    private static EditDramaSheetActivity openEditor(String id, String title) {
        // Supplies the same ID and Title extras the list screen puts on its own edit intent, as
        // the editing test checks.
        Intent intent = new Intent().putExtra("ID", id).putExtra("Title", title);
        return Robolectric.buildActivity(EditDramaSheetActivity.class, intent).setup().get();
    }

    @Test
    public void recommendedListShowsHeaderAndVideosAndIsCollectedAndUncollected() throws Exception {
        // FLG "1" opens c2 as a recommended list holding three videos.
        DramaSheetActivity activity = open("c2", "1", 3);
        assertEquals("下饭剧", text(activity, R.id.drama_sheet_name));
        assertEquals("3条记录", text(activity, R.id.drama_sheet_num));
        // The creator line is the server's createName prefixed with @.
        assertEquals("@" + data("col-videos/detail/c2").getString("createName"), text(activity, R.id.drama_sheet_create_name));

        click(activity, R.id.linear_collect);
        Server.await(() -> "已收藏".equals(text(activity, R.id.collection_text)));
        // The server's state for c2 reads 1 once collected and goes back to 0 after the second
        // click.
        assertEquals(1, data("col-videos/detail/c2").getIntValue("state"));
        Thread.sleep(1100);
        idleFor(1100);
        click(activity, R.id.linear_collect);
        Server.await(() -> "收藏".equals(text(activity, R.id.collection_text)));
        assertEquals(0, data("col-videos/detail/c2").getIntValue("state"));
        // One CollectionDramaEvent is expected per click, two in all.
        assertEquals(2, events.count(CollectionDramaEvent.class));
    }

    @Test
    public void anUnknownListShowsTheServerMessage() throws Exception {
        DramaSheetActivity activity = Robolectric.buildActivity(DramaSheetActivity.class,
                new Intent().putExtra("ID", "c999").putExtra("FLG", "1")).setup().get();
        // c999 does not exist on the server, so the screen shows the server's message and never
        // gets rows.
        awaitToast("剧单不存在");
        assertEquals(0, rows(list(activity), R.id.drama_sheet_detail_title));
    }

    @Test
    public void listIsSharedAndItsDescriptionOpensTheDetail() throws Exception {
        // A fresh own list lets this test set its title and remark without touching shared data.
        String id = newList("分享单", "1001");
        api("col-videos/update", "{\"id\":\"" + id + "\",\"title\":\"分享单\",\"remark\":\"好看\"}");
        DramaSheetActivity activity = open(id, "0", 1);
        click(activity, R.id.linearLayout_share);
        // The share button and the more menu's share item give different URLs for the same list;
        // each is read from the share window it opens.
        assertEquals("http://drama.example/colvideolist/?colId=" + id + "&flag=2", ((SharePopWindow) popup()).Url);
        // Dismissed before the more menu opens a popup of its own.
        popup().dismiss();
        click(activity, R.id.image_right_more);
        clickInPopup(R.id.popview_more_share);
        assertEquals("http://drama.example/subcriberlist?recommendInventoryId=" + id, ((SharePopWindow) popup()).Url);

        click(activity, R.id.tv_sheets_describe);
        // The description click is expected to start the full description screen.
        started(activity, DramaSheetDetailActivity.class);
    }

    @Test
    public void shareDoesNothingWhileTheListIsNotLoaded() throws Exception {
        DramaSheetActivity activity = Robolectric.buildActivity(DramaSheetActivity.class,
                new Intent().putExtra("ID", "c999").putExtra("FLG", "0")).setup().get();
        awaitToast("剧单不存在");
        // With no list loaded, neither share path may open a share window, so the latest popup
        // must be of another kind.
        click(activity, R.id.linearLayout_share);
        click(activity, R.id.image_right_more);
        clickInPopup(R.id.popview_more_share);
        assertFalse(popup() instanceof SharePopWindow);
    }

    @Test
    public void rowPopupMarksWatchedSubscribesAndDeletes() throws Exception {
        // Three videos in one own list, so the deletes can be traced down to one remaining row.
        String id = newList("操作单", "1001", "1002", "1005");
        DramaSheetActivity activity = open(id, "0", 3);
        rowAction(activity, "山海旧事", R.id.popview_selector_watched);
        awaitToast("已标记为看完");
        // opState reads 1 once the video is marked watched; after unmarking and subscribing it
        // reads 0.
        assertEquals("1", data("video/detail/1001").getString("opState"));
        rowAction(activity, "山海旧事", R.id.popview_selector_watched);
        awaitToast("已取消看完");
        rowAction(activity, "山海旧事", R.id.popview_selector_subscribe);
        awaitToast("订阅成功");
        assertEquals("0", data("video/detail/1001").getString("opState"));
        rowAction(activity, "山海旧事", R.id.popview_selector_subscribe);
        awaitToast("取消订阅成功");

        rowAction(activity, "星河快递", R.id.popview_selector_delete);
        awaitToast("删除条目成功");
        // This toast would repeat the text already shown, so this delete is awaited by the row
        // count dropping to one instead.
        rowAction(activity, "山海旧事", R.id.popview_selector_delete);
        Server.await(() -> rows(list(activity), R.id.drama_sheet_detail_title) == 1);
        assertEquals("1条记录", text(activity, R.id.drama_sheet_num));
        // The server's seriesCount must follow the deletes as well as the header count.
        assertEquals(1, data("col-videos/detail/" + id).getIntValue("seriesCount"));
    }

    @Test
    public void rowOpensTheDetailAndAddVideoReturnsOne() throws Exception {
        DramaSheetActivity activity = open(newList("详情单", "1003"), "0", 1);
        row(list(activity), R.id.drama_sheet_detail_title, "东京午后").performClick();
        assertEquals("1003", started(activity, VideoDetailActivity.class).getStringExtra("VideoId"));
        // With AuditState false the same row opens the unaudited screen instead of the video
        // detail.
        SPUtils.saveBoolean(activity, "AuditState", false);
        row(list(activity), R.id.drama_sheet_detail_title, "东京午后").performClick();
        started(activity, UnauditStateActivity.class);

        // Add video closes the list screen with result 1 rather than starting another screen.
        click(activity, R.id.text_add_video);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void afterEditingOwnListItsHeaderIsReloaded() throws Exception {
        String id = newList("旧标题", "1001");
        DramaSheetActivity activity = open(id, "0", 1);
        click(activity, R.id.image_right_more);
        clickInPopup(R.id.popview_more_edit);
        // The edit item starts the editor for a result, carrying the list's id and current title.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(id, edit.intent.getStringExtra("ID"));
        assertEquals("旧标题", edit.intent.getStringExtra("Title"));

        EditDramaSheetActivity editor = Robolectric.buildActivity(EditDramaSheetActivity.class, edit.intent).setup().get();
        type(editor, R.id.editText_drama_name, "新标题");
        click(editor, R.id.public_header_right);
        Server.await(editor::isFinishing);
        // Hands the editor's result code back to the list screen, which must then reload its
        // header.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        Server.await(() -> "新标题".equals(text(activity, R.id.drama_sheet_name)));
        click(activity, R.id.image_right_more);
        clickInPopup(R.id.popview_more_edit);
        // The next edit intent carries the new title, so the screen keeps the reloaded header
        // rather than its opening one.
        assertEquals("新标题", started(activity, EditDramaSheetActivity.class).getStringExtra("Title"));
    }

    @Test
    public void detailShowsCoverTitleDescriptionCreatorAndFavouritesWithOrWithoutCover() throws Exception {
        DramaSheetDetailActivity activity = openDetail("c3", "1");
        JSONObject c3 = data("col-videos/detail/c3");
        // The favourite count is followed by 人收藏.
        assertEquals("经典电影|值得一看再看。|" + c3.getString("createName") + "|" + c3.getIntValue("favoriteCount") + "人收藏", texts(activity));
        // c3 has a cover; the image view gets a drawable once it has loaded.
        Server.await(() -> ((ImageView) activity.findViewById(R.id.drama_detail)).getDrawable() != null);

        String id = newList("无封面", "1004");
        api("col-videos/update", "{\"id\":\"" + id + "\",\"title\":\"无封面\",\"remark\":\"只有文字\"}");
        // A new own list has no cover, shows the user's nickname as creator and has zero
        // favourites.
        assertEquals("无封面|只有文字|" + user.getNickName() + "|0人收藏", texts(openDetail(id, "0")));
    }

    @Test
    public void editorSavesTitleDescriptionAndAlbumCover() throws Exception {
        String id = newList("待编辑", "1001");
        EditDramaSheetActivity editor = openEditor(id, "待编辑");
        EditText name = editor.findViewById(R.id.editText_drama_name);
        // The current title is only a hint, not text, so a save needs a name typed in.
        assertEquals("待编辑", name.getHint().toString());
        click(editor, R.id.drama_sheet_image);
        // The image click opens a dialog whose btn_from_sd item starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_sd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        File photo = File.createTempFile("album", ".png");
        // A real 300 by 400 PNG is written so the editor gets a decodable image to upload.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returning the file's Uri as the picker result makes it the new cover.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        name.setText("新剧单");
        type(editor, R.id.editText_describe, "新的简介");
        click(editor, R.id.public_header_right);
        Server.await(editor::isFinishing);
        assertEquals(1, shadowOf(editor).getResultCode());
        assertEquals(1, events.count(EditDramaSheetEvent.class));
        JSONObject list = data("col-videos/detail/" + id);
        assertEquals("新剧单", list.getString("title"));
        assertEquals("新的简介", list.getString("remark"));
        // The saved imageUrl must be reachable and yield at least one byte.
        assertTrue(new URL(list.getString("imageUrl")).openStream().read() >= 0);
    }

    @Test
    public void editorKeepsTheAlbumCoverWhenTheCameraIsCancelled() throws Exception {
        // Reports external storage as mounted before the camera option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = newList("拍照单", "1001");
        EditDramaSheetActivity editor = openEditor(id, "拍照单");
        click(editor, R.id.drama_sheet_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_sd).performClick();
        File photo = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        editor.getApplicationInfo().targetSdkVersion = 30; // as before Android 11: only the camera writes its output file
        click(editor, R.id.drama_sheet_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_getphoto).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Cancelling the camera must delete its pending output file and keep the album cover
        // picked earlier.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());

        type(editor, R.id.editText_drama_name, "拍照单");
        click(editor, R.id.public_header_right);
        Server.await(editor::isFinishing);
        // After the save, imageUrl still serves an image: the album picture chosen before the
        // camera was cancelled.
        assertTrue(new URL(data("col-videos/detail/" + id).getString("imageUrl")).openStream().read() >= 0);
    }

    @Test
    public void editorRefusesAnEmptyTitleAndShowsTheServerRefusal() throws Exception {
        // c3 belongs to another user, so the server refuses the edit once a title is given.
        EditDramaSheetActivity editor = openEditor("c3", "经典电影");
        click(editor, R.id.public_header_right);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.editText_drama_name, "改别人的");
        click(editor, R.id.public_header_right);
        awaitToast("只能修改自己的剧单");
        // A refused save leaves the editor open and posts no edit event.
        assertFalse(editor.isFinishing());
        assertEquals(0, events.count(EditDramaSheetEvent.class));
    }
}
