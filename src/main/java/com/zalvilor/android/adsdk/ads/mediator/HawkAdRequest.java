package com.zalvilor.android.adsdk.ads.mediator;

import android.location.Location;
import android.os.Bundle;

import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of one ad request, passed on to the platform adapters. Setters return this so calls
 * chain.
 */
public class HawkAdRequest {
    /** Repeat checks: none, within one ad unit, across all ad units. */
    public static final int WIPE_REPEATAD_NOT = 0;
    public static final int WIPE_REPEATAD_ALL_UNID = 1;
    public static final int WIPE_REPEATAD_UNID_INSIDE = 2;

    public enum Gender { MALE, FEMALE }

    private boolean imgUrlMode = true;
    private ViewBinder moPubViewBinder;
    private Location location;
    private String requestAgent;
    private Date birthday;
    private Gender gender;
    private boolean designedForFamilies;
    private String contentUrl;
    private boolean testing;
    private int[] testPlat;
    private int wipeRepeatTactices = WIPE_REPEATAD_NOT;
    private int hawkAdRequestCount = 1;
    private List<String> testDevices = new ArrayList<>();
    private final Map<Class, Bundle> netWorks = new LinkedHashMap<>();

    public HawkAdRequest setImgUrlMode(boolean imgUrlMode) {
        this.imgUrlMode = imgUrlMode;
        return this;
    }

    public boolean isImgUrlMode() {
        return imgUrlMode;
    }

    public HawkAdRequest setMoPubViewBinder(ViewBinder viewBinder) {
        this.moPubViewBinder = viewBinder;
        return this;
    }

    public ViewBinder getMoPubViewBinder() {
        return moPubViewBinder;
    }

    public Location getLocation() {
        return location;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public boolean isDesignedForFamilies() {
        return designedForFamilies;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public boolean isTesting() {
        return testing;
    }

    public int[] getTestPlat() {
        return testPlat;
    }

    public int getWipeRepeatTactices() {
        return wipeRepeatTactices;
    }

    public HawkAdRequest setTesting(boolean testing) {
        this.testing = testing;
        return this;
    }

    public HawkAdRequest setTestDevice(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** Asks for an ad through this network adapter, with its extras. */
    public HawkAdRequest addNetWork(Class adapterClass, Bundle extras) {
        if (adapterClass != null) {
            netWorks.put(adapterClass, extras);
        }
        return this;
    }

    /** The network adapters asked for, in the order added, with their extras. */
    public Map<Class, Bundle> getNetWorks() {
        return netWorks;
    }

    /** Ids of devices the networks should serve test ads to. */
    public List<String> getTestDevices() {
        return testDevices;
    }

    public int getHawkAdRequestCount() {
        return hawkAdRequestCount;
    }
}
