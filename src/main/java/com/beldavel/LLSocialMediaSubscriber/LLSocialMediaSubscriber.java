package com.beldavel.LLSocialMediaSubscriber;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLCustomPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides interface for subscriptions on social media
 */
public class LLSocialMediaSubscriber {
    public static final String TAG = LLSocialMediaSubscriber.class.getSimpleName(); //tag for log

    //url for server requests
    private static final String FETCH_URL = "https://game-service.studio.example/api/subscriptions";

    //test status
    private static final boolean TEST = false;

    //instance link using in test mode
    private static LLSocialMediaSubscriber instanceTest;

    //link to current activity
    private Object activity;

    /**
     * TAG to access the last version of the subscriptions link in saving data.
     */
    private static final String CURRENT_VERSION_SUBS_KEY = "CURRENT_VERSION";


    /**
     * Prefixes every stored key with the class simple name, so "CURRENT_VERSION" is saved as
     * "LLSocialMediaSubscriber.CURRENT_VERSION" and cannot clash with other modules' preference
     * keys.
     */
    public String getBundlePreferencesKey(String key) {
        return TAG + "." + key;
    }

    /**
     * Gets the current subscription link version
     */
    private int getCurrentVersionSubscriptions() {
        // Defaults to 0 when nothing is stored, so the first request always sends "0" as the
        // if-match value.
        return LLCustomPreferences.getInt(getCurrentActivity(), getBundlePreferencesKey(CURRENT_VERSION_SUBS_KEY), 0);
    }

    /**
     * Sets the current version of the subscription links
     */
    private void setCurrentVersionSubscriptions(int value) {
        LLCustomPreferences.putInt(getCurrentActivity(), getBundlePreferencesKey(CURRENT_VERSION_SUBS_KEY), value);
    }

    //data for subscriptions in format placement-url
    private Map<String, String> socialMediaSubs;

    /**
     * Handling instances using the singleton pattern.
     * @return instance link
     */
    public static LLSocialMediaSubscriber getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Singleton
     */
    private static class Singleton {

        private static final LLSocialMediaSubscriber instance = new LLSocialMediaSubscriber();

        private static LLSocialMediaSubscriber getInstance() {
            return instance;
        }
    }

    /**
     * Class constructor; the activity is not used.
     * @param activity current activity link
     */
    public LLSocialMediaSubscriber(Activity activity) {
        this();
    }

    /**
     * Class constructor
     */
    public LLSocialMediaSubscriber() {
        LLCustomDebug.logDebug(TAG, "Create " + TAG);
        socialMediaSubs = new HashMap<>();
    }

    /**
     * Starts an asynchronous task (AsyncTask) to get data from the server.
     * @param authorizationToken token access to utility
     */
    private void mediaSubscriberRequest(final String authorizationToken) {
        MediaSubscriptionsRequestTask requestTask = new MediaSubscriptionsRequestTask().setCompleteListener(new MediaSubscriptionsRequestTask.ICompleteListener() {
            @Override
            public void onComplete(ServerResponse result) {
                LLCustomDebug.logDebug(TAG, "MediaSubscriptions received: " + result);
                if (result != null) {
                    handleServerResponse(result);
                }
            }
        });

        // The stored version is sent as the if-match header; a 304 reply then makes the task reuse
        // the cached response body instead of new data.
        requestTask.execute(FETCH_URL, authorizationToken, String.valueOf(getCurrentVersionSubscriptions()));
    }

    /**
     * Returns a reference to the subscription based on the specified placement.
     * @param placement placement
     * @return subscription link
     */
    private String urlForPlacement(String placement) {
        // Unknown placements, and placements mapped to null by the server, both return an empty
        // string rather than null.
        String url = socialMediaSubs.get(placement);
        return url != null ? url : "";
    }

    private void handleServerResponse(@NonNull ServerResponse serverResponse) {
        // The stored version only ever moves up; a response with an equal or lower version leaves
        // it unchanged.
        if (getCurrentVersionSubscriptions() < serverResponse.version) {
            setCurrentVersionSubscriptions(serverResponse.version);
        }

        // Entries are merged into the existing map, never cleared, so placements dropped by the
        // server keep their old URL until the process restarts.
        if (serverResponse.subscriptions != null) {
            for (Map<String, String> subscription : serverResponse.subscriptions) {
                // Null or empty maps in the list are skipped; for a repeated placement the later
                // map in the list wins.
                if (subscription != null && subscription.keySet().size() != 0) {
                    for (String placement : subscription.keySet()) {
                        LLCustomDebug.logDebug(TAG, "Placement: " + placement + " url " + subscription.get(placement));
                        socialMediaSubs.put(placement, subscription.get(placement));
                    }
                }
            }
        }
    }

    /**
     * Returns whatever activity LLActivity currently holds; the preference calls in this class and
     * in the request task depend on it.
     */
    public Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    //PUBLIC METHODS
    /**
     * Starts a request to the server, stores the server response, and makes certain settings.
     * @param authorizationToken access token to the server
     */
    public static void LLSocialMediaSubscriberRequest(final String authorizationToken) {
        // The result arrives later, on the main thread via the task callback, so URLs are not
        // available right after this call returns.
        getInstance().mediaSubscriberRequest(authorizationToken);
    }

    /**
     * Returns a reference to the subscription based on the specified placement.
     * @param placement placement
     * @return subscription link
     */
    public static String LLSocialMediaSubscriberURLforPlacement(String placement) {
        return getInstance().urlForPlacement(placement);
    }
}
