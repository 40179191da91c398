package com.zalvilor.android.adsdk.ads.mediator.platform;

import java.util.List;

/**
 * Picks the placement to load next from the candidates, which the callers keep sorted by weight:
 * the first one not on the platform to be ignored.
 */
public class PlatformSelector {

    public static AdPlacement select(List<AdPlacement> candidates, Integer ignoredPlatformId) {
        if (candidates == null) {
            return null;
        }
        for (AdPlacement p : candidates) {
            if (ignoredPlatformId == null || p.getPlatformId() != ignoredPlatformId) {
                return p;
            }
        }
        return null;
    }
}
