/*
 * Stand-in for the Taboola SDK's recommendation callback.
 */
package com.cyratra.android.api;

public interface TBRecommendationRequestCallback {
    void onRecommendationsFetched(TBRecommendationsResponse response);

    void onRecommendationsFailed(Throwable throwable);
}
