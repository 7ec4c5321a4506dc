/*
 * Bridges the IronSource mediation SDK's interstitial, rewarded video and offerwall units to
 * caller-supplied callbacks, through static entry points that all act on one lazily created
 * instance. Creating that instance registers an activity listener on LLActivity.selfInstance that
 * forwards pause and resume to the SDK, so the activity must exist before the first call. After
 * LLIronSourceInit installs the three SDK listeners and initializes the units, the SDK drives
 * state through those listeners. Availability events set the boolean flags that the show and
 * is-available methods read, while presentation, dismissal, click and credit events are relayed to
 * the BeldaVelCallbackProxy wrappers stored by the set-callback methods. Interstitial and video
 * listeners call their proxies without a null check, so those callbacks have to be set before the
 * matching ad is shown; offerwall proxies are checked for null.
 */
package com.beldavel.LLIronSourceManager;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;

public class LLIronSourceManager {

    private static final String IRON_SOURCE_SDK_VERSION = "6.7.8";

    private static final String TAG = "LLIronSourceManager";

    /**
     * Availability flags are written by SDK listener callbacks and read by the show and
     * is-available methods. They start false, so nothing is shown until the SDK reports an ad.
     */
    private boolean _isOfferwallAvailable;
    private boolean _isInterstitialAvalaible;
    private boolean _isVideoAvalaible;

    /**
     * These flags track the current rewarded video session: they are set on open and on reward,
     * then cleared on close after being folded into the dismiss result.
     */
    private boolean _videoStarted;
    private boolean _videoCompleted;

    /**
     * Each proxy wraps a caller's callback in SaveThread mode and is replaced whenever the
     * matching set method runs again.
     */
    private BeldaVelCallbackProxy _callbackVideoDidPresent;
    private BeldaVelCallbackProxy _callbackVideoDidDismiss;

    private BeldaVelCallbackProxy _callbackInterstitialDidPresent;
    private BeldaVelCallbackProxy _callbackInterstitialDidDismiss;
    private BeldaVelCallbackProxy _callbackInterstitialClicked;
    
    private BeldaVelCallbackProxy _callbackOfferwallIsInitialized;
    private BeldaVelCallbackProxy _callbackOfferwallCreditsReceived;
    private BeldaVelCallbackProxy _callbackOfferwallDidPresent;

    /**
     * Registered with the activity in the constructor so the SDK sees the host activity's pause
     * and resume; the other lifecycle hooks do nothing.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onDestroy() {
        }
        @Override
        public void onPause() {
            IronSource.onPause(LLActivity.selfInstance);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent i) {
            return false;
        }

        @Override
        public void onResume() {
            IronSource.onResume(LLActivity.selfInstance);
        }

        @Override
        public void onStop() {
        }
    };

    private static LLIronSourceManager instanceTest = null;
    private static final boolean TEST = false;

    /**
     * Initializes against LLActivity.selfInstance. If this is the first call, creating the
     * singleton here also registers the lifecycle listener.
     */
    public static void LLIronSourceInit(String appID) {
        getInstance().initialize(LLActivity.selfInstance, appID);
    }


    public static void LLIronSourceSetInterstitialCallbacks(
            ILLLibSetCallback callbackInterstitialDidPresent,
            ILLLibSetCallback callbackInterstitialDidDismiss,
            ILLLibSetCallback callbackInterstitialClicked) {
        getInstance().setInterstitialCallbacks(callbackInterstitialDidPresent, callbackInterstitialDidDismiss, callbackInterstitialClicked);
    }

    public static void LLIronSourceSetVideoCallbacks(
            ILLLibSetCallback callbackVideoDidPresent,
            ILLLibSetCallback callbackVideoDidDismiss) {
        getInstance().setVideoCallbacks(callbackVideoDidPresent, callbackVideoDidDismiss);
    }

    public static void LLIronSourceSetOfferwallCallbacks(
        ILLLibSetCallback callbackOfferwallIsInitialized,
        ILLLibSetCallback callbackOfferwallCreditsReceived,
        ILLLibSetCallback callbackOfferwallDidPresent) {
        
        getInstance().setOfferwallCallbacks(callbackOfferwallIsInitialized, callbackOfferwallCreditsReceived, callbackOfferwallDidPresent);
    }

    public static void LLIronSourceFetchInterstitial() {
        getInstance().fetchInterstitial();
    }

    public static void LLIronSourceShowInterstitial() {
        getInstance().showInterstitial();
    }

    public static boolean LLIronSourceIsInterstitialAvailable() {
        return getInstance().isInterstitialAvailable();
    }

    public static void LLIronSourceShowVideoAd() {
        getInstance().showVideoAd();
    }

    public static void LLIronSourceShowOfferwall() {
        getInstance().showOfferwall();
    }

    public static boolean LLIronSourceIsVideoAvailable() {
        return getInstance().isVideoAvailable();
    }

    public static void LLIronSourceValidateIntegration(){
        getInstance().validateIntegration();
    }

    public static String LLIronSourceGetVersion(){
        return getInstance().getVersion();
    }

    /**
     * Asks the SDK for the offerwall balance directly; the answer comes back through
     * onOfferwallAdCredited or onGetOfferwallCreditsFailed.
     */
    public static void LLIronSourceReceiveCredits() {
        IronSource.getOfferwallCredits();
    }

    public LLInterfaces.ILLActivityListener getActivityListener() {
        return _activityListener;
    }

    private static LLIronSourceManager getInstance() {
        return Singleton.getInstance();
    }

    @SuppressWarnings("UnusedParameters")
    public LLIronSourceManager(Activity unityActivity, @SuppressWarnings("UnusedParameters") String appID) {
    }

    /**
     * The instance is built when this holder class is initialized on the first getInstance call.
     * The private constructor then needs LLActivity.selfInstance to be non-null.
     */
    private static class Singleton {
        private static final LLIronSourceManager instance = new LLIronSourceManager();

        private static LLIronSourceManager getInstance() {
            return instance;
        }
    }


    private LLIronSourceManager() {
        LLCustomDebug.logDebug(TAG, "Start " + TAG);


        // The lifecycle listener is added once per instance, and because the holder creates only
        // one instance, it is added once overall.
        LLActivity.selfInstance.AddHandler(_activityListener);

        _isVideoAvalaible = false;
        _isInterstitialAvalaible = false;
    }

    private void initialize(Activity mainActivity, String supersonicAppId) {
        LLCustomDebug.logDebug(TAG, "Initialize");
        // Listeners are set before init so that availability and ready events raised during
        // initialization reach the flags.
        IronSource.setInterstitialListener(_interstitialListener);
        IronSource.setRewardedVideoListener(_rewardedVideoListener);
        IronSource.setOfferwallListener(_offerwallListener);
        
        // set debug or not
        IronSource.setAdaptersDebug(false);

        IronSource.shouldTrackNetworkState(mainActivity, true);


        // Initializes all three ad units in one call. loadInterstitial then starts the first
        // interstitial fetch, whose result lands in onInterstitialAdReady or
        // onInterstitialAdLoadFailed.
        IronSource.init(mainActivity, supersonicAppId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.OFFERWALL);

        IronSource.loadInterstitial();
    }


    private void setInterstitialCallbacks(
            ILLLibSetCallback callbackInterstitialDidPresent,
            ILLLibSetCallback callbackInterstitialDidDismiss,
            ILLLibSetCallback callbackInterstitialClicked) {

        _callbackInterstitialDidPresent = new BeldaVelCallbackProxy(callbackInterstitialDidPresent, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackInterstitialDidDismiss = new BeldaVelCallbackProxy(callbackInterstitialDidDismiss, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackInterstitialClicked = new BeldaVelCallbackProxy(callbackInterstitialClicked, BeldaVelCallbackProxy.HandlerMode.SaveThread);

    }

    private void setVideoCallbacks(
            ILLLibSetCallback callbackVideoDidPresent,
            ILLLibSetCallback callbackVideoDidDismiss) {

        _callbackVideoDidPresent = new BeldaVelCallbackProxy(callbackVideoDidPresent, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackVideoDidDismiss = new BeldaVelCallbackProxy(callbackVideoDidDismiss, BeldaVelCallbackProxy.HandlerMode.SaveThread);
    }

    private void setOfferwallCallbacks(
        ILLLibSetCallback callbackOfferwallIsInitialized,
        ILLLibSetCallback CallbackOfferwallCreditsReceived,
        ILLLibSetCallback callbackOfferwallDidPresent) {
        
        _callbackOfferwallIsInitialized = new BeldaVelCallbackProxy(callbackOfferwallIsInitialized, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackOfferwallCreditsReceived = new BeldaVelCallbackProxy(CallbackOfferwallCreditsReceived, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackOfferwallDidPresent = new BeldaVelCallbackProxy(callbackOfferwallDidPresent, BeldaVelCallbackProxy.HandlerMode.SaveThread);
    }
    

    /**
     * Reflects the last ready or load-failed event, or false once showInterstitial has taken the
     * ad.
     */
    private boolean isInterstitialAvailable() {
        return _isInterstitialAvalaible;
    }

    private void fetchInterstitial(){
        IronSource.loadInterstitial();
    }

    /**
     * The flag is cleared before showing, so a second call before the next ready event does
     * nothing. A fresh ad is loaded when the current one closes.
     */
    private void showInterstitial() {
        if(_isInterstitialAvalaible) {
            _isInterstitialAvalaible = false;
            IronSource.showInterstitial();
        }
    }

    private boolean isOfferwallAvailable() {
        return _isOfferwallAvailable;
    }
    
    private void showOfferwall() {
        LLCustomDebug.logDebug(TAG, "Show offerwall. Availability: " + isOfferwallAvailable());
        // Offerwall availability comes only from onOfferwallAvailable; while it is false the call
        // only logs.
        if(isOfferwallAvailable()) {
            IronSource.showOfferwall();
        }
    }

    /**
     * Shared by the opened and show-failed listener methods: true means the offerwall appeared,
     * false that it failed to show. Nothing is sent if no callback was set.
     */
    private void sendOfferwallPresentCallback(boolean result) {
        LLCustomDebug.logDebug(TAG, "Send _callbackOfferwallDidPresent: " + result + " " + _callbackOfferwallDidPresent);
        if(_callbackOfferwallDidPresent != null) {
            _callbackOfferwallDidPresent.OnCallback(result);
        }
    }

    private boolean isVideoAvailable() {
        return _isVideoAvalaible;
    }

    private void showVideoAd() {
        // Video availability is not cleared here; it changes only when the SDK reports
        // onRewardedVideoAvailabilityChanged.
        if(_isVideoAvalaible)
            IronSource.showRewardedVideo();
    }

    private void validateIntegration() {
        IntegrationHelper.validateIntegration(LLActivity.selfInstance);
    }

    /**
     * Returns the constant declared above, not a value queried from the SDK.
     */
    private String getVersion() {
        return IRON_SOURCE_SDK_VERSION;
    }

    // INTERSTITIAL
    private InterstitialListener _interstitialListener = new InterstitialListener() {
        
        /*
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override
        public void onInterstitialAdReady() {
            LLCustomDebug.logDebug(TAG, "InterstitialAdReady");
            _isInterstitialAvalaible = true;
        }
        
        /*
         * invoked when there is no Interstitial Ad available after calling load function.
         * @param ironSourceError - will contain an error code and description
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdLoadFailed");
            _isInterstitialAvalaible = false;
        }
        
        /*
         * Invoked when the Interstitial Ad Unit is opened
         */
        @Override
        public void onInterstitialAdOpened() {

        }
        
        /*
         * Invoked when the ad successfully begins to show
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
             // Reports a successful presentation with true; the show-failed path below reports
             // false through the same callback.
             _callbackInterstitialDidPresent.OnCallback(true);
        }
        
        /*
         * Invoked when the ad fails to show.
         * @param ironSourceError - will contain an error code and description
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdShowFailed");
            _callbackInterstitialDidPresent.OnCallback(false);
        }
        
        /*
         * Invoked when end user clicked on the Interstitial Ad
         */
        @Override
        public void onInterstitialAdClicked() {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdClicked");
            // Click and dismiss callbacks carry no arguments, unlike the present callback.
            _callbackInterstitialClicked.OnCallback();
        }
        
        /*
         * Invoked when the Interstitial Ad Unit is closed
         */
        @Override
        public void onInterstitialAdClosed() {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdClosed");
            // Loading the next interstitial before notifying the caller is what re-arms
            // showInterstitial after it cleared the flag.
            IronSource.loadInterstitial();
            _callbackInterstitialDidDismiss.OnCallback();
        }
    };

    // VIDEO
    private RewardedVideoListener _rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdOpened");
            // The session counts as played as soon as the ad opens, even if no reward follows.
            _videoStarted = true;
            _callbackVideoDidPresent.OnCallback(true);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdClosed");
            // A session counts as played if the ad opened or granted a reward. Example: opened and
            // then closed without a reward gives true. Both flags are then reset, so the next
            // session starts from false.
            final boolean wasPlayed = _videoCompleted || _videoStarted;

            _videoCompleted = false;
            _videoStarted = false;
            _callbackVideoDidDismiss.OnCallback(wasPlayed);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean avalaible) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAvailabilityChanged = "+avalaible);
            // This is the only place video availability is set, for both true and false.
            _isVideoAvalaible = avalaible;
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdRewarded");
            // A reward alone is enough to make the close report true.
            _videoCompleted = true;
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdShowFailed");
            // A failed show reports false through the present callback and leaves the session
            // flags untouched.
            _callbackVideoDidPresent.OnCallback(false);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdClicked");
        }
    };
    
    // OFFERWALL
    private OfferwallListener _offerwallListener = new OfferwallListener() {

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            // The callback receives totalCredits and totalCreditsFlag. True is returned for every
            // notification, whether or not a callback is set.
            LLCustomDebug.logDebug(TAG, "Send _callbackOfferwallCreditsReceived: " + totalCredits + " " + totalCreditsFlag + " " + _callbackOfferwallCreditsReceived);
            if(_callbackOfferwallCreditsReceived != null) {
                _callbackOfferwallCreditsReceived.OnCallback(totalCredits, totalCreditsFlag);
            }
            return true;
        }
        
        /**
         * Invoked when the method 'getOfferWallCredits' fails to retrieve
         * the user's credit balance info.
         * @param ironSourceError - object which contains the error code and the error message.
         */
        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        }
        
        /**
         * Invoked when the offerwall availability changes
         * @param isAvailable - boolean whether the offerwall will be available or not.
         */
        @Override
        public void onOfferwallAvailable(boolean isAvailable) {
            // The flag is stored before the callback runs, so showOfferwall already sees the new
            // state once the caller is notified.
            _isOfferwallAvailable = isAvailable;
            LLCustomDebug.logDebug(TAG, "Send _callbackOfferwallIsInitialized: " + isAvailable + " " + _callbackOfferwallIsInitialized);
            if(_callbackOfferwallIsInitialized != null) {
                _callbackOfferwallIsInitialized.OnCallback(isAvailable);
            }
        }
        
        /** The method is called each time the Offerwall is opened.
         */
        @Override
        public void onOfferwallOpened() {
            sendOfferwallPresentCallback(true);
        }
        
        /** The method is called each time the Offerwall fails to show.
         * @param ironSourceError - object which contains the error code and the error message.
         */
        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {
            sendOfferwallPresentCallback(false);
        }
        
        /** The method is called each time the Offerwall is closed.
         */
        @Override
        public void onOfferwallClosed() {

        }

    };

}
