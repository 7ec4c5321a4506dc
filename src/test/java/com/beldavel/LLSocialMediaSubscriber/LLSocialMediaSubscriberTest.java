/*
 * Robolectric tests of the social-media subscriber against a subscriptions server started from a
 * JSON file and the expected token. A first request should store version 3 and the placement
 * links. A repeat should get 304 and reuse the stored body. A wrong token or a server that never
 * answers should log a null result and keep the earlier links. Each test launches the activity
 * first and stops the server afterwards.
 */
package com.beldavel.LLSocialMediaSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import gameservice.SubscriptionsServer;

@RunWith(RobolectricTestRunner.class)
public class LLSocialMediaSubscriberTest {
    private static final String TOKEN = "Bearer player-token";
    private SubscriptionsServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.launch();
        server = SubscriptionsServer.start(Paths.get("stubs/gameservice/subscriptions.json"), TOKEN);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the request and waits until the task has handed its result to the main thread. */
    static void request(String token) throws InterruptedException {
        // The wait assumes the request runs on AsyncTask.THREAD_POOL_EXECUTOR, so a rise in its
        // completed-task count marks the background part done. Up to 400 waits of 50 ms allow
        // about 20 seconds before the main looper is idled to deliver the result.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        LLSocialMediaSubscriber.LLSocialMediaSubscriberRequest(token);
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() == done; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastReceived() {
        // Searches from the newest log entry backwards, so it returns the latest received message,
        // or null if there is none.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LLSocialMediaSubscriber.TAG);
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("MediaSubscriptions received")) return logs.get(i).msg;
        }
        return null;
    }

    @Test
    public void requestStoresVersionAndLinksThenReusesCachedBodyOn304() throws Exception {
        request(TOKEN);
        assertEquals(200, server.lastStatus());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(LLActivity.selfInstance).getInt("LLSocialMediaSubscriber.CURRENT_VERSION", 0));
        assertEquals("https://www.facebook.com/studio.example.game", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("facebook"));
        assertEquals("https://www.instagram.com/studio.example.game", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("instagram"));
        // A placement absent from the subscriptions gives an empty string, not null.
        assertEquals("", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("tiktok"));

        request(TOKEN);
        // The repeat should get 304 Not Modified, yet the logged version must still be 3, taken
        // from the stored body.
        assertEquals(304, server.lastStatus());
        assertTrue(lastReceived(), lastReceived().endsWith("version: 3"));
        assertEquals("https://twitter.com/studio_example_game", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("twitter"));
    }

    @Test
    public void wrongTokenOrStalledServerGivesNoResultAndKeepsTheLinks() throws Exception {
        // A good request first fills the links, so the later failures can be checked to leave them
        // unchanged.
        request(TOKEN);
        request("Bearer stolen");
        assertEquals(401, server.lastStatus());
        assertEquals("MediaSubscriptions received: null", lastReceived());
        assertEquals("https://twitter.com/studio_example_game", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("twitter"));

        server.stop();
        ShadowLog.clear();
        // The socket is bound, so connections to it are queued, but it never accepts or replies.
        // The request therefore stalls until it gives up.
        try (ServerSocket stalled = new ServerSocket()) {
            stalled.bind(new InetSocketAddress("127.0.0.1", 443));
            request(TOKEN);
        }
        assertEquals("MediaSubscriptions received: null", lastReceived());
        assertEquals("https://twitter.com/studio_example_game", LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement("twitter"));
    }
}
