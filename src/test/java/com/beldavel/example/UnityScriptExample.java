/*
 * Runs one scripted session through each manager's static functions, in the order Unity calls
 * them. It prints callbacks and return values with a ">> " prefix, interleaved with Android's log,
 * which is sent to System.out. It asserts nothing and is meant to be read. Background work is let
 * through by sleeping and idling the main looper. The social-media part starts a subscriptions
 * server and sends two requests, so both answers are printed.
 */
package com.beldavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.Launcher;
import com.beldavel.LLAppsflyerManager.LLAppsflyerManager;
import com.beldavel.LLIronSourceManager.LLIronSourceManager;
import com.beldavel.LLSocialMediaSubscriber.LLSocialMediaSubscriber;
import com.beldavel.LLTapdaqManager.LLTapdaqManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.Arrays;

import gameservice.SubscriptionsServer;

/**
 * Plays the part of the game's Unity scripts: Android (Robolectric) launches the game's activity,
 * then each manager's static functions are called as Unity calls them, with callbacks that print.
 * Run it with: mvn -B test -Dtest=UnityScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {

    /**
     * Builds a callback that prints its name and arguments, in place of the handler a Unity script
     * would give.
     */
    private static ILLLibSetCallback printing(final String name) {
        return new ILLLibSetCallback() {
            @Override
            public void OnCallback(Object... args) {
                System.out.println(">> callback " + name + Arrays.toString(args));
            }
        };
    }

    /**
     * Prints what a call returned, as a script would read it.
     */
    private static void answer(String call, Object value) {
        System.out.println(">> " + call + " = " + value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish and hands what it posted to the game's main thread. */
    private static void waitAndIdle(long millis) throws InterruptedException {
        // Sleeps in 100 ms steps and idles after each, so work that background threads posted runs
        // on the main looper. A millis value that is not a multiple of 100 rounds up: 150 gives
        // two steps, 200 ms in all.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured Android log to standard output, so SDK and manager logs
        // appear between the printed answers.
        ShadowLog.stream = System.out;
        Launcher.launch();

        System.out.println(">> --- AppsFlyer");
        LLAppsflyerManager.LLInit("example-dev-key", true);
        LLAppsflyerManager.LLLogRichEvent("level_up", 2, new String[] {"level", "score"}, new String[] {"7", "1200"});
        LLAppsflyerManager.LLLogPurchase("example-public-key", "example-signature", "{\"orderId\":\"GPA.1\"}", "USD", "0.99");
        answer("LLGetUserID", LLAppsflyerManager.LLGetUserID());
        // Three seconds give the AppsFlyer SDK's background sending time to log before the next
        // section starts.
        waitAndIdle(3000);

        System.out.println(">> --- ironSource");
        LLIronSourceManager.LLIronSourceInit("example-app-key");
        LLIronSourceManager.LLIronSourceSetInterstitialCallbacks(printing("interstitialDidPresent"), printing("interstitialDidDismiss"), printing("interstitialClicked"));
        LLIronSourceManager.LLIronSourceSetVideoCallbacks(printing("videoDidPresent"), printing("videoDidDismiss"));
        LLIronSourceManager.LLIronSourceSetOfferwallCallbacks(printing("offerwallIsInitialized"), printing("offerwallCreditsReceived"), printing("offerwallDidPresent"));
        // Idling lets the stub's init events reach the callbacks before availability is asked.
        idle();
        answer("LLIronSourceIsInterstitialAvailable", LLIronSourceManager.LLIronSourceIsInterstitialAvailable());
        LLIronSourceManager.LLIronSourceShowInterstitial();
        idle();
        LLIronSourceManager.LLIronSourceFetchInterstitial();
        idle();
        answer("LLIronSourceIsVideoAvailable", LLIronSourceManager.LLIronSourceIsVideoAvailable());
        LLIronSourceManager.LLIronSourceShowVideoAd();
        idle();
        // Two offerwall visits, then one credits fetch. The stub adds 10 per visit, so 20 is
        // reported.
        LLIronSourceManager.LLIronSourceShowOfferwall();
        LLIronSourceManager.LLIronSourceShowOfferwall();
        idle();
        LLIronSourceManager.LLIronSourceReceiveCredits();
        idle();
        LLIronSourceManager.LLIronSourceValidateIntegration();
        answer("LLIronSourceGetVersion", LLIronSourceManager.LLIronSourceGetVersion());

        System.out.println(">> --- Tapdaq");
        LLTapdaqManager.LLTapdaqSetCallbacks(printing("tapdaqShow"), printing("tapdaqFinish"));
        // The first init uses an empty client key and the second a real one, so both answers from
        // the availability check are printed.
        LLTapdaqManager.LLTapdaqInit("example-app-id", "", "main_menu", true, false);
        answer("LLTapdaqIsInterstitialAvailable (empty client key)", LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        idle();
        LLTapdaqManager.LLTapdaqInit("example-app-id", "example-client-key", "main_menu", true, false);
        answer("LLTapdaqIsInterstitialAvailable", LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        idle();

        System.out.println(">> --- Social media");
        SubscriptionsServer server = SubscriptionsServer.start(Paths.get("stubs/gameservice/subscriptions.json"), "Bearer example-token");
        // The first round fetches the subscriptions; the second repeats the request, so the
        // server's status for a repeat is printed too.
        for (int request = 1; request <= 2; request++) {
            LLSocialMediaSubscriber.LLSocialMediaSubscriberRequest("Bearer example-token");
            waitAndIdle(1500);
            answer("server answered request " + request + " with", server.lastStatus());
            for (String placement : new String[] {"facebook", "twitter", "instagram", "tiktok"}) {
                answer("LLSocialMediaSubscriberURLforPlacement(" + placement + ")", "\"" + LLSocialMediaSubscriber.LLSocialMediaSubscriberURLforPlacement(placement) + "\"");
            }
        }
        server.stop();
    }
}
