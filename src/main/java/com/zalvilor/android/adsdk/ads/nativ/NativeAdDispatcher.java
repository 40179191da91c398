package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlacementParser;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts every platform placement of an ad unit at once and keeps track of those still pending.
 * The placements come from the unit's "levSdk" list in the stored config ("space"), sorted by
 * weight; a unit without one is tried on every platform that has a native adapter, with the unit
 * id as placement id. A placement whose adapter can't be made fails at once with
 * {@link ErrorCode#ADAPTER_UNUSABLE}; the others are handed to onPlacementReady.
 */
public abstract class NativeAdDispatcher {
    /** Wait for one placement when the unit's config names none. */
    static final int DEFAULT_WAIT_MILLIS = 5 * 1000;

    protected final Context context;
    protected final String unitId;
    private final List<AdPlacement> pending = new ArrayList<>();
    private int waitTime = DEFAULT_WAIT_MILLIS;
    private boolean report;

    public NativeAdDispatcher(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public abstract void onPlacementError(AdPlacement placement, @ErrorCode int errorCode);

    public abstract void onPlacementReady(AdPlacement placement);

    public void loadAll() {
        List<AdPlacement> placements = readPlacements();
        List<AdPlacement> ready = new ArrayList<>();
        List<AdPlacement> broken = new ArrayList<>();
        for (AdPlacement p : placements) {
            p.setReport(report);
            if (p.getAdapter() != null) {
                ready.add(p);
            } else {
                broken.add(p);
            }
        }
        synchronized (pending) {
            pending.clear();
            pending.addAll(ready);
        }
        for (AdPlacement p : broken) {
            onPlacementError(p, ErrorCode.ADAPTER_UNUSABLE);
        }
        for (AdPlacement p : ready) {
            onPlacementReady(p);
        }
    }

    /** A placement is done (failed or timed out): it no longer counts as pending. */
    public void onPlacementFailed(AdPlacement placement) {
        synchronized (pending) {
            pending.remove(placement);
        }
    }

    public boolean isPendingEmpty() {
        synchronized (pending) {
            return pending.isEmpty();
        }
    }

    /** Wait for one placement in ms: the unit's "waitTime" (s), or 5 s. */
    public int getWaitTime() {
        return waitTime;
    }

    private List<AdPlacement> readPlacements() {
        JSONObject unit = ConfigParser.parse(ConfigParser.getString(
                ConfigParser.parse(SharedPrefs.getString(context, "space", "")), unitId));
        List<AdPlacement> placements = new ArrayList<>();
        if (unit != null) {
            int seconds = ConfigParser.getInt(unit, "waitTime");
            waitTime = seconds > 0 ? seconds * 1000 : DEFAULT_WAIT_MILLIS;
            report = ConfigParser.getInt(unit, "isReport") != 0;
            placements = PlacementParser.parse(ConfigParser.getString(unit, "levSdk"), unitId);
            Collections.sort(placements);
        }
        if (placements.isEmpty()) {
            AdLog.info("no platform list for " + unitId + ", trying every native platform");
            for (HawkAdPlatform.NativePlatForms p : HawkAdPlatform.NativePlatForms.values()) {
                placements.add(new AdPlacement(p.id, unitId, "", unitId, 0, 1));
            }
        }
        return placements;
    }
}
