/*
 * Robolectric test of the ironSource manager against the stub SDK. It registers recording
 * callbacks and shows an interstitial, a rewarded video and the offerwall. It checks the order of
 * the callbacks Unity would get, and that the activity's pause and resume reach the SDK log.
 * Idling the main looper decides when the stub's posted events run.
 */
package com.beldavel.LLIronSourceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLIronSourceManagerTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback records its name followed by its arguments, so the heard list shows both the
     * order and the values.
     */
    private ILLLibSetCallback record(final String name) {
        return new ILLLibSetCallback() {
            public void OnCallback(Object... args) {
                heard.add(name + Arrays.toString(args));
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One test: the manager registers with the activity that is current at its first call, and
    // it and the SDK are singletons whose state outlives a test.
    @Test
    public void adsShowInUnitysOrderAndTheActivityPausesTheSdk() throws Exception {
        ActivityController<? extends Activity> controller = Launcher.launch();
        LLIronSourceManager.LLIronSourceInit("app-key");
        LLIronSourceManager.LLIronSourceSetInterstitialCallbacks(record("interstitialPresent"), record("interstitialDismiss"), record("clicked"));
        LLIronSourceManager.LLIronSourceSetVideoCallbacks(record("videoPresent"), record("videoDismiss"));
        LLIronSourceManager.LLIronSourceSetOfferwallCallbacks(record("offerwallAvailable"), record("credits"), record("offerwallPresent"));
        // The stub posts its ready event, so availability only turns true after the main looper is
        // idled.
        assertFalse(LLIronSourceManager.LLIronSourceIsInterstitialAvailable());
        idle();
        assertTrue(LLIronSourceManager.LLIronSourceIsInterstitialAvailable());
        assertTrue(LLIronSourceManager.LLIronSourceIsVideoAvailable());

        LLIronSourceManager.LLIronSourceShowInterstitial();
        // The stub clears its loaded flag as soon as show is called. A second show before idling
        // therefore finds nothing loaded, and the expected list holds a single
        // interstitialPresent.
        assertFalse(LLIronSourceManager.LLIronSourceIsInterstitialAvailable());
        LLIronSourceManager.LLIronSourceShowInterstitial();
        idle();
        assertTrue("the next interstitial loads on close", LLIronSourceManager.LLIronSourceIsInterstitialAvailable());

        LLIronSourceManager.LLIronSourceShowVideoAd();
        LLIronSourceManager.LLIronSourceShowOfferwall();
        LLIronSourceManager.LLIronSourceShowOfferwall();
        idle();
        LLIronSourceManager.LLIronSourceReceiveCredits();
        idle();
        // Two offerwall visits of 10 credits each give credits[20, false]. Events arrive in call
        // order because they all queue on the main looper.
        assertEquals("[offerwallAvailable[true], interstitialPresent[true], interstitialDismiss[], videoPresent[true], videoDismiss[true],"
                + " offerwallPresent[true], offerwallPresent[true], credits[20, false]]", heard.toString());

        assertEquals("6.7.8", LLIronSourceManager.LLIronSourceGetVersion());
        LLIronSourceManager.LLIronSourceValidateIntegration();
        controller.pause().resume();
        List<String> sdkLog = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the first word of each message is kept, because the stub logs the activity's
            // toString after onPause and onResume.
            if (item.tag.equals("IronSource") || item.tag.equals("IntegrationHelper")) sdkLog.add(item.msg.split(" ")[0]);
        }
        assertEquals("[Activity, onPause, onResume]", sdkLog.toString());
    }
}
