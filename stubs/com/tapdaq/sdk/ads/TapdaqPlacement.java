// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.CreativeType;

import java.util.List;

public class TapdaqPlacement {
    private final String tag;

    private TapdaqPlacement(String tag) {
        this.tag = tag;
    }

    /**
     * The types list is ignored here; Tapdaq keeps it with the placement.
     */
    public static TapdaqPlacement createPlacement(List<CreativeType> types, String tag) {
        return new TapdaqPlacement(tag);
    }

    public String getTag() {
        return tag;
    }
}
