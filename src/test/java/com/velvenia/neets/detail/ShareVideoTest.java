/*
 * Tests of the share screen reached from the detail screen's share button. setUp deletes any files
 * in the external "neets" directory so saved-file counts start at zero, then opens video 1001 and
 * builds ShareVideoActivity from the intent the share button fired. The controller is kept so
 * tearDown can end the activity's lifecycle. confirm types a text, presses confirm and returns the
 * newest popup of share targets. The tests check the QR and poster files, a result that arrives
 * before any popup, a WeChat share answer, and a WeChat sign-in answer after the share screen has
 * closed.
 */
package com.velvenia.neets.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.my.ShareVideoActivity;
import com.velvenia.neets.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.velvenia.neets.Server.started;
import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a video as a picture (ShareVideoActivity, SharePopWindow) and WeChat's answer (WXEntryActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {
    /**
     * Set to null by a test that ends the activity itself, so tearDown does not destroy it twice.
     */
    private ActivityController<ShareVideoActivity> share;

    @Before
    public void setUp() throws Exception {
        Server.start();
        // An empty prefix matches every file name.
        for (File old : saved("")) {
            old.delete();
        }
        VideoDetailActivity detail = DetailFlow.openDetail("1001", "山海旧事");
        detail.findViewById(R.id.video_detail_share).performClick();
        share = Robolectric.buildActivity(ShareVideoActivity.class, started(detail, ShareVideoActivity.class)).setup();
    }

    @After
    public void tearDown() {
        if (share != null) {
            share.pause().stop().destroy();
        }
    }

    private static File[] saved(String prefix) {
        // listFiles returns null when the directory is missing or unreadable; an empty array keeps
        // the counts at zero.
        File[] files = new File(Environment.getExternalStorageDirectory(), "neets").listFiles((dir, name) -> name.startsWith(prefix));
        return files == null ? new File[0] : files;
    }

    /** Types the text, confirms, and returns the popup of share targets. */
    private PopupWindow confirm() {
        ShareVideoActivity a = share.get();
        ((EditText) a.findViewById(R.id.edit_share_text)).setText("海边的故事");
        a.findViewById(R.id.share_confirm).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void posterWithQrIsSavedAndOfferedToShareTargets() throws Exception {
        ShareVideoActivity a = share.get();
        assertEquals("《山海旧事》", text(a, R.id.video_title));
        assertEquals(1, saved("qr_").length);
        assertTrue(saved("qr_")[0].length() > 0);

        PopupWindow targets = confirm();
        // The typed text has 5 characters, shown against the 50 in the counter's label.
        assertEquals("5/50", text(a, R.id.total_word));
        // "Iamge" is the prefix the poster file is saved under.
        assertEquals(1, saved("Iamge").length);
        assertTrue(saved("Iamge")[0].length() > 0);
        assertTrue(targets.isShowing());

        // QQ is a stand-in with no client installed: its error closes the share screen
        targets.getContentView().findViewById(R.id.image_share_QQ).performClick();
        Server.settle();
        assertFalse(targets.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aResultBeforeAnySharePopupIsIgnored() {
        ShareVideoActivity a = share.get();
        Intent qq = new Intent("com.tencent.qq.share");
        // A cancelled result for request code 10100, arriving while no share popup has been shown,
        // must leave the screen open.
        a.startActivityForResult(qq, 10100);
        shadowOf(a).receiveResult(qq, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void weChatAnswerReachesTheShareScreen() throws Exception {
        PopupWindow targets = confirm();
        targets.getContentView().findViewById(R.id.image_share_wechat).performClick();

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // A successful SendMessageToWX answer is expected to toast, close the popup and finish
        // both the share screen and the WeChat entry screen.
        wx.onResp(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(targets.isShowing());
        assertTrue(share.get().isFinishing());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void weChatSignInAfterTheShareScreenClosedIsNotTakenForAShare() throws Exception {
        // Cancel is pressed and the lifecycle ended by hand. share is then cleared so tearDown
        // skips it.
        share.get().findViewById(R.id.share_canle).performClick();
        share.pause().stop().destroy();
        share = null;

        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.errCode = BaseResp.ErrCode.ERR_OK;
        signedIn.code = "sign-in-code";
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // A SendAuth answer with a code is a sign-in answer. The only expectation is that the
        // entry screen finishes.
        wx.onResp(signedIn);
        assertTrue(wx.isFinishing());
    }
}
