// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
package com.tapdaq.sdk.listeners;

public class TMInitListener {
    public void didInitialise() {
    }
}
