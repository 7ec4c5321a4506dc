/*
 * Robolectric test of the Tapdaq manager. Init with an empty client key should leave no
 * interstitial, and a show should call back nothing. Init with a client key should make one
 * available, show it with a show and a finish callback, and load the next one after it closes.
 */
package com.beldavel.LLTapdaqManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLTapdaqManagerTest {
    private final List<String> heard = new ArrayList<>();

    private ILLLibSetCallback record(final String name) {
        return new ILLLibSetCallback() {
            public void OnCallback(Object... args) {
                heard.add(name + Arrays.toString(args));
            }
        };
    }

    // One test: the manager and the SDK are singletons whose state outlives a test.
    @Test
    public void interstitialLoadsOnlyWithKeysAndShowsThenLoadsTheNext() throws Exception {
        Launcher.launch();
        // Callbacks are set before either init, so every event from the later calls is recorded.
        LLTapdaqManager.LLTapdaqSetCallbacks(record("show"), record("finish"));

        LLTapdaqManager.LLTapdaqInit("app-id", "", "main", true, false);
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", heard.toString());

        // This init passes a null placement, where the first passed "main", and the interstitial
        // is still expected to load.
        LLTapdaqManager.LLTapdaqInit("app-id", "client-key", null, true, false);
        assertTrue(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show[true], finish[]]", heard.toString());
        assertTrue("the next one loaded after the close", LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
    }
}
