package com.zalvilor.android.adsdk.ads;

import android.location.Location;

/**
 * Options of a banner or interstitial request from the app: the user's location, sent to the ad
 * server with the request when given.
 */
public class HkAdRequest {
    private Location location;

    public HkAdRequest setLocation(Location location) {
        this.location = location;
        return this;
    }

    public Location getLocation() {
        return location;
    }
}
