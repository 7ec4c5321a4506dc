/*
 * Wraps the Tapdaq SDK to load and show interstitials for one placement, using the activity held
 * in LLActivity.selfInstance. LLTapdaqInit configures that placement and starts SDK
 * initialisation. The init listener then loads the first interstitial, and the ad listener loads
 * the next one after each close. All static entry points forward to one singleton, which shares
 * the placement tag, an availability flag and two callback proxies. Callbacks must be set before
 * ad events occur, or those events are only logged.
 */
package com.beldavel.LLTapdaqManager;

import android.app.Activity;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LLTapdaqManager {
    private static final String TAG = "LLTapdaqManager";

    private static final boolean DEBUG_TAPDAQ = false;
    //test status
    private static final boolean TEST = false;

    //instance link using in test mode
    private static LLTapdaqManager instanceTest;

    /**
     * Handling instances using the singleton pattern.
     * @return instance link
     */
    private static LLTapdaqManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Set in didLoad from the SDK's readiness check and cleared on display or load failure.
     */
    private boolean _isLoadInterstitial;
    /**
     * Used by every load, readiness check and show. It stays null until initialize runs with
     * credentials.
     */
    private String _placementTag;

    private Object _activity;
    private BeldaVelCallbackProxy _callbackShow;
    private BeldaVelCallbackProxy _callbackFinish;

    /**
     * Ignores all its arguments, and the instance it builds is separate from the singleton that
     * the static methods use.
     */
    public LLTapdaqManager(final Activity activity, final String appId, final String clientKey, final String placementTag,
                            final boolean isPortrait, final boolean isTestMode) {
    }

    /**
     * Singleton
     */
    private static class Singleton {
        /**
         * Built by the holder class on the first getInstance call.
         */
        private static final LLTapdaqManager instance = new LLTapdaqManager();

        private static LLTapdaqManager getInstance() {
            return instance;
        }
    }

    private LLTapdaqManager() {
        LLCustomDebug.logDebug(TAG, "Start " + TAG);
    }

    private void initialize(String appId, String clientKey, String placementTag, boolean isPortrait, boolean isTestMode) {
        // Without a non-empty appId and clientKey nothing happens: no SDK init, and _placementTag
        // stays null.
        if (appId != null && !appId.isEmpty() && clientKey != null && !clientKey.isEmpty()) {
            LLCustomDebug.logDebug(TAG, "Start tapdaq initialize with\nappId: " + appId + "\nclientKey: ***" + "\nplacementTag: " + placementTag);
            Activity activity = getCurrentActivity();
            // For example, a null or "" placementTag becomes "default".
            _placementTag = placementTag != null && !placementTag.isEmpty() ? placementTag : "default";

            List<TapdaqPlacement> enabledPlacements = new ArrayList<>();
            // One placement accepts both portrait and landscape interstitials; isPortrait and
            // isTestMode are not used anywhere.
            enabledPlacements.add(TapdaqPlacement.createPlacement(Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE), _placementTag));

            TapdaqConfig config = new TapdaqConfig(activity);
            config.withPlacementTagSupport(enabledPlacements.toArray(new TapdaqPlacement[enabledPlacements.size()]));

            // Initialisation completes asynchronously; didInitialise in _tmInitListener starts the
            // first load.
            Tapdaq.getInstance().initialize(activity, appId, clientKey, config, _tmInitListener);
        }
    }

    private void setCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish) {
        // Each call replaces both proxies, so only the latest pair receives events.
        _callbackShow = new BeldaVelCallbackProxy(callbackShow, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackFinish = new BeldaVelCallbackProxy(callbackFinish, BeldaVelCallbackProxy.HandlerMode.SaveThread);
    }

    private void showInterstitial() {
        // If no ad is ready, nothing is shown and neither callback fires.
        if (Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag)) {
            Tapdaq.getInstance().showInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
        }
    }

    private TMInitListener _tmInitListener = new TMInitListener() {
        @Override
        public void didInitialise() {
            super.didInitialise();

            LLCustomDebug.logDebug(TAG, "Tapdaq initialized");

            // Only the first load starts here; every later load is started from didClose.
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
        }
    };

    private TMAdListener _tmInterstitialListener = new TMAdListener() {
        @Override
        public void didLoad() {
            LLCustomDebug.logDebug(TAG, "Interstitial loaded");

            // Takes the SDK's readiness answer rather than assuming true after a load.
            _isLoadInterstitial = Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag);
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            LLCustomDebug.logDebug(TAG, "Interstitial error load, code " + error.getErrorCode() + ": " + error.getErrorMessage());

            _isLoadInterstitial = false;

            // A failed load reports false to the show callback even when no show was requested. No
            // new load is started on this path.
            if (_callbackShow != null)
                _callbackShow.OnCallback(false);
        }

        @Override
        public void didDisplay() {
            LLCustomDebug.logDebug(TAG, "Interstitial display");

            // The shown ad is consumed, so the flag drops until the reload started in didClose
            // succeeds.
            _isLoadInterstitial = false;

            if (_callbackShow != null)
                _callbackShow.OnCallback(true);
        }

        @Override
        public void didClose() {
            LLCustomDebug.logDebug(TAG, "Interstitial close");

            if (_callbackFinish != null)
                _callbackFinish.OnCallback();

            //next ad
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, this);
        }
    };

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    //public functions
    public static void LLTapdaqInit(String appId, String clientKey, String placementTag, boolean isPortrait, boolean isTestMode) {
        // isPortrait and isTestMode are forwarded, but initialize does not read them.
        getInstance().initialize(appId, clientKey, placementTag, isPortrait, isTestMode);
    }

    public static void LLTapdaqSetCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish) {
        getInstance().setCallbacks(callbackShow, callbackFinish);
    }

    /**
     * True from a successful load until that ad is shown or a load fails.
     */
    public static boolean LLTapdaqIsInterstitialAvailable() {
        return getInstance()._isLoadInterstitial;
    }

    public static void LLTapdaqShowInterstitial() {
        getInstance().showInterstitial();
    }
}
