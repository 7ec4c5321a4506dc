// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.TapdaqPlacement;

public class TapdaqConfig {
    TapdaqPlacement[] placements = new TapdaqPlacement[0];

    public TapdaqConfig(Context context) {
    }

    public TapdaqConfig withPlacementTagSupport(TapdaqPlacement... placements) {
        this.placements = placements;
        return this;
    }
}
