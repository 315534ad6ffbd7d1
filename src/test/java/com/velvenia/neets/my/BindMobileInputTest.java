package com.velvenia.neets.my;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.my.BindMobileActivity;
import com.velvenia.neets.activity.my.BindMobileInputMobileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unbinding the phone (the whole screen flow is also in account.BindMobileTest): the 11-digit rule and the server. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileInputTest {

    @Before
    public void start() {
        Server.start();
    }

    @Test
    public void nextAtElevenDigitsUnbindsOnTheServer() throws Exception {
        String phone = MyTab.newPhone();
        String wxCode = "t2-" + phone;
        MyTab.signIn(phone, wxCode);
        Intent toBind = MyTab.tap(R.id.mobileLayout);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, toBind).setup().get();
        bind.findViewById(R.id.bindMobileBtn).performClick();
        BindMobileInputMobileActivity input = Robolectric.buildActivity(BindMobileInputMobileActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        EditText mobile = (EditText) input.findViewById(R.id.mobile_EditText);
        Button next = (Button) input.findViewById(R.id.next_StepBtn);

        mobile.setText(phone.substring(0, 10));
        assertFalse(next.isEnabled());
        mobile.setText(phone);
        assertTrue(next.isEnabled());

        next.performClick();
        Server.await(input::isFinishing);
        assertEquals(1, shadowOf(input).getResultCode());
        assertEquals("", MyTab.cachedUser().getPhone());
        // the WeChat account is the same user: the server no longer has its phone
        assertEquals("", JSON.parseObject(MyTab.api("wx/applogin?code=" + wxCode).getString("data")).getString("phone"));
    }
}
