package com.velvenia.neets;

import android.os.Looper;

import com.velvenia.neets.server.StubServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points every request of the app at it; runs the main looper until an
 * asynchronous answer has arrived.
 */
public final class Server {
    private static StubServer server;

    public static StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("neets.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Idles the main looper until done returns true (at most about 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending requests finish and their callbacks run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
