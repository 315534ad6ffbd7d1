package com.velvenia.neets.inventory;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velvenia.neets.Server;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.velvenia.neets.Server.api;
import static com.velvenia.neets.Server.row;
import static org.robolectric.Shadows.shadowOf;

/** Drama lists, clicks and look-ups for the inventory tests (sign-in and server calls: Server). */
public final class Inventory {

    /** A new drama list of the signed-in user holding these videos; answers its id. */
    static String newList(String title, String... videoIds) throws Exception {
        String id = JSON.parseObject(api("col-videos/create", "{\"title\":\"" + title + "\"}").getString("data")).getString("id");
        for (String videoId : videoIds) {
            api("col-videos/add-item", "{\"colId\":\"" + id + "\",\"videoId\":\"" + videoId + "\"}");
        }
        return id;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void clickInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) throws Exception {
        Server.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Number of shown rows of the list that have a titleId view. */
    static int rows(RecyclerView list, int titleId) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(titleId) != null ? 1 : 0;
        }
        return n;
    }

    /** Clicks the more button of the row titled title, then the item in the popup it shows. */
    static void rowAction(RecyclerView list, int titleId, int moreId, String title, int itemId) {
        row(list, titleId, title).findViewById(moreId).performClick();
        clickInPopup(itemId);
    }

    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Records the EventBus events posted while it is registered. */
    public static final class Events {
        private final List<Object> got = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            got.add(event);
        }

        int count(Class<?> type) {
            int n = 0;
            for (Object event : got) {
                n += type.isInstance(event) ? 1 : 0;
            }
            return n;
        }

        void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
