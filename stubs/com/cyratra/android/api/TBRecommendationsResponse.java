/*
 * Stand-in for the Taboola SDK's recommendations response: placements by name.
 */
package com.cyratra.android.api;

import java.util.HashMap;
import java.util.Map;

public class TBRecommendationsResponse {
    private final Map<String, TBPlacement> placements = new HashMap<String, TBPlacement>();

    public Map<String, TBPlacement> getPlacementsMap() {
        return placements;
    }
}
