package com.velvenia.neets.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.velvenia.neets.Server;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the main frame's tests. */
final class Session {

    /** Like Server.await, but the clock runs on too, so that layout passes and delayed posts happen. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next screen started from this one, e.g. "activity.my.LoginActivity", or null. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replace("com.velvenia.neets.", "");
    }

    /**
     * Ends a test: lets requests still on their way answer now (not in the next test), and drops the tabs'
     * fragments, which stay on the shared EventBus after their activity is gone.
     */
    static void release(FragmentActivity activity) throws Exception {
        Server.settle();
        if (activity != null) {
            Server.unregister(activity);
        }
    }
}
