// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
package com.tapdaq.sdk;

public enum CreativeType {
    INTERSTITIAL_PORTRAIT, INTERSTITIAL_LANDSCAPE
}
