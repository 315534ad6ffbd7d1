/*
 * Robolectric test that a signed-in user's Message2Activity lists the server's welcome message.
 */
package com.velvenia.neets.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.my.Message2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        Server.start();
    }

    @Test
    public void messagesOpenFromMyTab() throws Exception {
        // Signs in first, since the message list is loaded for the signed-in user.
        SignIn.byPhone(Server.newPhone());
        // as the "my" tab's row opens it (that row: MyTabTest)
        Message2Activity screen = Robolectric.buildActivity(Message2Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.message_recycler);
        // Waits for the server's answer, then checks that the empty view is hidden while the list
        // has rows.
        Server.await(() -> Server.texts(list, R.id.message_title).contains("欢迎使用"));
        assertEquals(View.GONE, screen.findViewById(R.id.message_empty).getVisibility());
    }
}
