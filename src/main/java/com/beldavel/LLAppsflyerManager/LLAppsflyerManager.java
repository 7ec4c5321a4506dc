/*
 * Wraps the AppsFlyer SDK behind static entry points that forward to one lazily created instance.
 * Every SDK call takes its context from LLActivity.selfInstance, so that activity must exist
 * before any entry point is used. LLInit must run first: it registers the purchase validator and
 * conversion listeners and starts tracking. After that, rich events, purchase validation and the
 * user ID query go straight to the SDK.
 */
package com.beldavel.LLAppsflyerManager;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;

import java.util.HashMap;
import java.util.Map;

public class LLAppsflyerManager {
    private static final String TAG = "LLAppsflyerManager";
    
    public static void LLInit(String devKey, boolean useDebugLog){
        getInstance().initialize(devKey, useDebugLog);
    }
    
    public static void LLLogRichEvent(String eventName, int numParams, String[] keys, String[] values){
        getInstance().logRichEvent(eventName, numParams, keys, values);
    }
    
    public static void LLLogPurchase(String publicKey, String dataSignature, String purchaseData, String currency, String price){
        getInstance().logPurchase(publicKey, dataSignature, purchaseData, currency, price);
    }

    public static String LLGetUserID() {return getInstance().getUserID(); }
    
    /**
     * Holder class: the JVM creates the instance when this class is first initialized, which
     * happens on the first getInstance call, and class initialization guarantees that creation
     * happens once even across threads.
     */
    private static class Singleton {
        private static final LLAppsflyerManager instance = new LLAppsflyerManager();
        
        private static LLAppsflyerManager getInstance() {
            return instance;
        }
    }
    
    private static LLAppsflyerManager getInstance() {
        return LLAppsflyerManager.Singleton.getInstance();
    }
    
    private LLAppsflyerManager(){
        LLCustomDebug.logDebug(TAG, "Start " + TAG);
    }
    
    private void initialize(String devKey, boolean debug) {
        // Conversion listener, registered with the SDK below
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // Validation results from logPurchase arrive here and are only logged. Both listeners are
        // registered before startTracking, so they are in place when tracking begins.
        AppsFlyerLib.getInstance().registerValidatorListener(getCurrentActivity().getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {
                LLCustomDebug.logDebug(TAG, "onValidateInApp");
            }
            public void onValidateInAppFailure(String error) {
                LLCustomDebug.logDebug(TAG, "onValidateInAppFailure " + error);
            }
        });

        AppsFlyerLib.getInstance().registerConversionListener(getCurrentActivity().getApplicationContext(), conversionListener);

        AppsFlyerLib.getInstance().startTracking(getCurrentActivity().getApplication(), devKey);

        AppsFlyerLib.getInstance().setDebugLog(debug);
        
        LLCustomDebug.logDebug(TAG, "LLAppsflyerManager initialize");
    }
    
    private void logRichEvent(String eventName, int numParameters, String[] keys, String[] value) {
        LLCustomDebug.logDebug(TAG, "logEvent " + eventName + ", numParameters " + numParameters);
        Map<String, Object> eventValue = new HashMap<String, Object>();

        // Keys and values are paired by index, and if either array is null the event is sent with
        // an empty map. Example: keys {level, score} with values {3, 120} give {level=3,
        // score=120}; a repeated key keeps its last value.
        if (keys != null && value != null) {
            for (int i = 0; i < keys.length; i += 1) {
                eventValue.put(keys[i], value[i]);
                LLCustomDebug.logDebug(TAG, "Key: "+ keys[i] +"; value: "+value[i]);
            }
        }

        AppsFlyerLib.getInstance().trackEvent(getCurrentActivity(), eventName, eventValue);
    }
    
    private void logPurchase(String publicKey, String dataSignature, String purchaseData, String currency, String price) {
        LLCustomDebug.logDebug(TAG, "logPurchase " + price + " " + currency + "\npublicKey: " + publicKey + "\ndataSignature: " + dataSignature + "\npurchaseData: " + purchaseData);
        // The SDK takes price before currency, and the trailing null passes no extra parameters.
        // The outcome is reported to the validator listener set in initialize.
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(getCurrentActivity().getApplicationContext(), publicKey, dataSignature, purchaseData, price, currency, null);
    }

    private String getUserID () {
       return AppsFlyerLib.getInstance().getAppsFlyerUID(getCurrentActivity());
    }
    
    /**
     * Every SDK call in this class reads this static field at call time, so it must be set before
     * LLInit or any other entry point.
     */
    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }
}
