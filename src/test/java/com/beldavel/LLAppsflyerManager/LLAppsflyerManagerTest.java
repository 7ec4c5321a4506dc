/*
 * Robolectric test of the AppsFlyer manager's static calls. It logs two rich events and a
 * purchase. It then polls the debug log for what the SDK reports sending and what the validation
 * listener reports. It checks the event values, a failed validation, and a stable user id.
 */
package com.beldavel.LLAppsflyerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldavel.LLActivity.Launcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LLAppsflyerManagerTest {
    /**
     * Maps each event name to the eventValue string read from the SDK's "data: " log lines. A
     * repeated name overwrites the earlier value.
     */
    private final Map<String, String> eventValues = new HashMap<>();
    private String validation;

    /** Reads what the SDK's debug log says it sent, and what the manager's validator listener heard. */
    private void readLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("AppsFlyer") && item.msg.startsWith("data: ")) {
                // substring(6) drops the "data: " prefix, leaving the JSON the SDK logged.
                JsonObject data = JsonParser.parseString(item.msg.substring(6)).getAsJsonObject();
                eventValues.put(data.get("eventName").getAsString(), data.get("eventValue").getAsString());
            } else if (item.tag.equals("LLAppsflyerManager") && item.msg.startsWith("onValidateInApp")) {
                validation = item.msg;
            }
        }
    }

    // One test: the SDK is a singleton that starts once.
    @Test
    public void eventsAndPurchaseReachTheSdkAndTheUserIdStays() throws Exception {
        Launcher.launch();
        LLAppsflyerManager.LLInit("dev-key", true);
        LLAppsflyerManager.LLLogRichEvent("level_up", 2, new String[] {"level", "score"}, new String[] {"7", "1200"});
        LLAppsflyerManager.LLLogRichEvent("tutorial_done", 0, null, null);
        LLAppsflyerManager.LLLogPurchase("public-key", "signature", "{\"orderId\":\"1\"}", "USD", "0.99");

        String userId = LLAppsflyerManager.LLGetUserID();
        assertFalse(userId.isEmpty());
        assertEquals(userId, LLAppsflyerManager.LLGetUserID());

        // Polls up to 100 times, 100 ms apart, about ten seconds in all, until both events and a
        // validation message appear. Each round idles the main looper so posted listener calls
        // run, then rereads the whole log.
        for (int i = 0; i < 100 && (eventValues.size() < 2 || validation == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            readLog();
        }
        // Compared as parsed JSON, so the order of keys does not matter.
        assertEquals(JsonParser.parseString("{\"level\":\"7\",\"score\":\"1200\"}"), JsonParser.parseString(eventValues.get("level_up")));
        // An event logged with a count of 0 and null arrays is expected to be sent as an empty
        // object.
        assertEquals("{}", eventValues.get("tutorial_done"));
        assertTrue(validation, validation.startsWith("onValidateInAppFailure"));
    }
}
