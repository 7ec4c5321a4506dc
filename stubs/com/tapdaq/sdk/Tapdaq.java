// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
// initialize keeps the config; a configured placement tag loads at once, and showing a ready one
// displays and closes it straight away.
package com.tapdaq.sdk;

import android.app.Activity;

import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {
    private static final Tapdaq instance = new Tapdaq();

    private TapdaqConfig config;
    private final Set<String> readyTags = new HashSet<>();

    public static Tapdaq getInstance() {
        return instance;
    }

    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config, TMInitListener listener) {
        this.config = config;
        listener.didInitialise();
    }

    public void loadInterstitial(Activity activity, String tag, TMAdListener listener) {
        if (config == null) {
            listener.didFailToLoad(new TMAdError(1, "Tapdaq is not initialised"));
            return;
        }
        for (TapdaqPlacement placement : config.placements) {
            if (placement.getTag().equals(tag)) {
                readyTags.add(tag);
                listener.didLoad();
                return;
            }
        }
        listener.didFailToLoad(new TMAdError(2, "No placement configured for tag " + tag));
    }

    public boolean isInterstitialReady(Activity activity, String tag) {
        return readyTags.contains(tag);
    }

    /**
     * Closes at once after display, unlike Tapdaq, which closes only when the user dismisses the
     * ad.
     */
    public void showInterstitial(Activity activity, String tag, TMAdListener listener) {
        if (readyTags.remove(tag)) {
            listener.didDisplay();
            listener.didClose();
        }
    }
}
