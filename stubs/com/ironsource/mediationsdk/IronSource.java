// Stand-in for the ironSource mediation SDK 6.7.8, an ad service that is not here: only the members the plug-in calls.
// Events reach the listeners on the main Looper, as the SDK's do: init makes rewarded video and
// the offerwall available, a loaded interstitial can be shown once, and each offerwall visit
// completes one offer worth OFFER_CREDITS.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final int OFFER_CREDITS = 10;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO, OFFERWALL
    }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;
    private static String appKey;
    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static boolean interstitialLoaded;
    private static int newCredits;
    private static int totalCredits;

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    /**
     * Empty in this stub; the SDK itself turns on debug logging for its mediation adapters.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    /**
     * Empty in this stub; the SDK itself watches connectivity changes when track is true.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    /**
     * Here init only stores the key and units and posts availability events. The SDK itself
     * contacts ironSource's servers, and its ads become available only after loading from the
     * network.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        units.addAll(Arrays.asList(adUnits));
        post(new Runnable() {
            @Override
            public void run() {
                if (units.contains(AD_UNIT.REWARDED_VIDEO)) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                if (units.contains(AD_UNIT.OFFERWALL)) offerwallListener.onOfferwallAvailable(true);
            }
        });
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                interstitialLoaded = units.contains(AD_UNIT.INTERSTITIAL);
                if (interstitialLoaded) interstitialListener.onInterstitialAdReady();
                else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "Interstitial not initialised"));
            }
        });
    }

    public static void showInterstitial() {
        final boolean loaded = interstitialLoaded;
        interstitialLoaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No interstitial loaded"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!units.contains(AD_UNIT.REWARDED_VIDEO)) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Rewarded video not initialised"));
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    public static void showOfferwall() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!units.contains(AD_UNIT.OFFERWALL)) {
                    offerwallListener.onOfferwallShowFailed(new IronSourceError(509, "Offerwall not initialised"));
                    return;
                }
                offerwallListener.onOfferwallOpened();
                // Each visit here adds a fixed OFFER_CREDITS without showing any offer. The SDK
                // credits only what the user earns from completed offers.
                newCredits += OFFER_CREDITS;
                totalCredits += OFFER_CREDITS;
                offerwallListener.onOfferwallClosed();
            }
        });
    }

    public static void getOfferwallCredits() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!units.contains(AD_UNIT.OFFERWALL)) {
                    offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(509, "Offerwall not initialised"));
                } else if (offerwallListener.onOfferwallAdCredited(newCredits, totalCredits, false)) {
                    newCredits = 0;
                }
            }
        });
    }

    public static String setUp() {
        return "app key " + appKey + "; ad units " + units + "; listeners: interstitial " + (interstitialListener != null)
                + ", rewarded video " + (rewardedVideoListener != null) + ", offerwall " + (offerwallListener != null);
    }
}
