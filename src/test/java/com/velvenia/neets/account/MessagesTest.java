package com.velvenia.neets.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.Message2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        Server.start();
    }

    @Test
    public void messagesOpenFromMyTab() throws Exception {
        SignIn.byPhone(SignIn.newPhone());
        MainFrameActivity main = SignIn.myTab();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main frame started by itself
        }
        main.findViewById(R.id.messageLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Message2Activity.class.getName(), intent.getComponent().getClassName());

        Message2Activity screen = Robolectric.buildActivity(Message2Activity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.message_recycler);
        Server.await(() -> Rows.texts(list, R.id.message_title).contains("欢迎使用"));
        assertEquals(View.GONE, screen.findViewById(R.id.message_empty).getVisibility());
    }
}
