/*
 * Stand-in for the Taboola SDK's native API: the recommendation service is not part of this
 * build, so every fetch is answered through the callback's failure method.
 */
package com.cyratra.android.api;

import java.util.HashMap;
import java.util.Map;

public class TaboolaApi {
    private static final TaboolaApi INSTANCE = new TaboolaApi();

    private final Map<String, String> extraProperties = new HashMap<String, String>();

    public static TaboolaApi getInstance() {
        return INSTANCE;
    }

    /** Keeps the publisher id only: there is no service to register with. */
    public void init(android.content.Context context, String publisherId) {
        extraProperties.put("publisher", publisherId);
    }

    public void setExtraProperties(Map<String, String> properties) {
        if (properties != null) {
            extraProperties.putAll(properties);
        }
    }

    public void fetchRecommendations(TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        if (callback != null) {
            callback.onRecommendationsFailed(new Exception("no recommendations: the Taboola service is not part of this build"));
        }
    }
}
