/*
 * Stand-in for the Taboola SDK's recommendations request: page URL, source type and placements.
 */
package com.cyratra.android.api;

import java.util.ArrayList;
import java.util.List;

public class TBRecommendationsRequest {
    private final String pageUrl;
    private final String sourceType;
    private final List<TBPlacementRequest> placements = new ArrayList<TBPlacementRequest>();

    public TBRecommendationsRequest(String pageUrl, String sourceType) {
        this.pageUrl = pageUrl;
        this.sourceType = sourceType;
    }

    public TBRecommendationsRequest addPlacementRequest(TBPlacementRequest request) {
        placements.add(request);
        return this;
    }
}
