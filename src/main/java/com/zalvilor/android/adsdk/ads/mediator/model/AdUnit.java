package com.zalvilor.android.adsdk.ads.mediator.model;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;

/**
 * One platform entry of an ad unit's pool config: the ad network, its placement id there, its
 * weight (priority), whether it loads through a network adapter (ad type 1) or from the ad server
 * (ad type 2), and the unit's timeout, retries and ad lifetime.
 */
public class AdUnit {
    private final String unitId;
    private final String name;
    private final int platformId;
    private final String placementId;
    private final String appKey;
    private final int priority;
    private final int adType;
    private final int retryCount;
    private final long timeout;
    private final long expireTime;
    private int dailyLimit;

    public AdUnit(String unitId, String name, int platformId, String placementId, String appKey, int priority,
                  int adType, int retryCount, long timeout, long expireTime) {
        this.unitId = unitId;
        this.name = name;
        this.platformId = platformId;
        this.placementId = placementId;
        this.appKey = appKey;
        this.priority = priority;
        this.adType = adType;
        this.retryCount = retryCount;
        this.timeout = timeout;
        this.expireTime = expireTime;
    }

    /** The SDK's ad unit (the pool) this entry belongs to. */
    public String getUnitId() {
        return unitId;
    }

    public String getId() {
        return unitId;
    }

    /** Key of this entry within its pool: platform and placement. */
    public String getAdUnitId() {
        return platformId + "_" + placementId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatform() {
        for (HawkAdPlatform.PlatForms p : HawkAdPlatform.PlatForms.values()) {
            if (p.id == platformId) {
                return p.name();
            }
        }
        return String.valueOf(platformId);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPriority() {
        return priority;
    }

    /** Negative when this entry ranks below the other, else 0 or positive. */
    public int comparePriority(AdUnit other) {
        return Integer.compare(priority, other.priority);
    }

    public int getAdType() {
        return adType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Longest wait for one load in ms; 0 waits without limit. */
    public long getTimeout() {
        return timeout;
    }

    /** Lifetime of a loaded ad in ms; 0 keeps it for good. */
    public long getExpireTime() {
        return expireTime;
    }

    public long getValidTime() {
        return expireTime;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public String getName() {
        return name;
    }

    public String getPoolName() {
        return name;
    }

    public String getUnitName() {
        return getPlatform();
    }

    public String getSlotName() {
        return placementId;
    }

    public String getLabel() {
        return getPlatform() + ":" + placementId;
    }

    @Override
    public String toString() {
        return unitId + "/" + getLabel() + "/" + priority;
    }
}
