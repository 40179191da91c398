/*
 * Stand-in for the Taboola SDK's placement: its recommended items.
 */
package com.cyratra.android.api;

import java.util.ArrayList;
import java.util.List;

public class TBPlacement {
    private final List<TBRecommendationItem> items = new ArrayList<TBRecommendationItem>();

    public List<TBRecommendationItem> getItems() {
        return items;
    }
}
