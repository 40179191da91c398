package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlacementParser;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The banner strategy: the unit's placements from the stored config ("space"), tried one after
 * another in weight order. loadAd starts with the first; each loadFail moves to the next until
 * none is left (isAllFail). While paused no load starts.
 */
public abstract class BannerTactics {
    private final Context context;
    private final String unitId;
    private List<AdPlacement> placements;
    private int index;
    private boolean paused;
    private boolean loaded;

    public BannerTactics(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public abstract void fetcherADFromPlatForm(AdPlacement placement);

    public abstract void onError(@ErrorCode int errorCode);

    public void loadAd() {
        if (paused) {
            AdLog.info("banner " + unitId + " paused, no load");
            return;
        }
        JSONObject root = ConfigParser.parse(SharedPrefs.getString(context, "space", ""));
        if (root == null) {
            onError(ErrorCode.NO_CONFIG);
            return;
        }
        String unit = ConfigParser.getString(root, unitId);
        if (TextUtils.isEmpty(unit)) {
            onError(ErrorCode.NO_AD_UNIT);
            return;
        }
        placements = PlacementParser.parse(ConfigParser.getString(ConfigParser.parse(unit), "levSdk"), unitId);
        Collections.sort(placements);
        index = 0;
        loaded = false;
        if (placements.isEmpty()) {
            onError(ErrorCode.NO_AD_UNIT);
            return;
        }
        fetcherADFromPlatForm(placements.get(0));
    }

    /** The current placement failed: the next one is tried, if any. */
    public void loadFail() {
        if (placements == null || index >= placements.size()) {
            return;
        }
        index++;
        if (index < placements.size() && !paused) {
            fetcherADFromPlatForm(placements.get(index));
        }
    }

    public boolean isAllFail() {
        return !loaded && (placements == null || index >= placements.size());
    }

    public void loadAdSuccess() {
        loaded = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destory() {
        placements = null;
    }
}
