// Stand-in for the ironSource mediation SDK 6.7.8, an ad service that is not here: only the members the plug-in calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Activity " + activity.getClass().getName() + "; " + IronSource.setUp());
    }
}
