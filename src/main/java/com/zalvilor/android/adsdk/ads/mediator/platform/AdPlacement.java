package com.zalvilor.android.adsdk.ads.mediator.platform;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

/**
 * One platform entry ("levSdk") of an ad unit's config: which ad network, its placement id there
 * ("spaceKey"), its weight and how to load it. Placements sort by weight, highest first. The
 * adapter is made on first use from the adapter class, or the platform's native adapter.
 */
public class AdPlacement implements Comparable<AdPlacement> {
    private final int platformId;
    private final String placementId;
    private final String appId;
    private final String unid;
    private final int weight;
    private final int loadType;
    private boolean report;
    private Class adapterClass;
    private HawkNativeAdapter adapter;
    private Object nativeAd;

    public AdPlacement(int platformId, String placementId, String appId, String unid, int weight, int loadType) {
        this.platformId = platformId;
        this.placementId = placementId;
        this.appId = appId;
        this.unid = unid;
        this.weight = weight;
        this.loadType = loadType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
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

    public String getAppId() {
        return appId;
    }

    /** The SDK's ad unit this placement belongs to. */
    public String getUnid() {
        return unid;
    }

    public int getWeight() {
        return weight;
    }

    /** 2: loaded by the ad server rather than through a network adapter. */
    public int getLoadType() {
        return loadType;
    }

    /** 2: the ad server serves this placement (same as the load type). */
    public int getSourceType() {
        return loadType;
    }

    public int getType() {
        return loadType;
    }

    /** The placement id on the platform. */
    public String getPlatformUnitId() {
        return placementId;
    }

    /** The adapter class chosen for this placement. */
    public Class getNetwork() {
        return adapterClass;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public boolean getReportFlag() {
        return report;
    }

    public boolean isReportFlag() {
        return report;
    }

    public boolean getLoadMode() {
        return report;
    }

    public void setAdapterClass(Class adapterClass) {
        this.adapterClass = adapterClass;
    }

    /** The platform's adapter, or null when the platform has none or it can't be made. */
    public HawkNativeAdapter getAdapter() {
        if (adapter == null) {
            Class clazz = adapterClass != null ? adapterClass : HawkAdPlatform.getNativeAdapter(platformId);
            if (clazz != null) {
                try {
                    adapter = (HawkNativeAdapter) clazz.newInstance();
                } catch (Exception e) {
                    AdLog.error(e);
                }
            }
        }
        return adapter;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public int compareTo(AdPlacement other) {
        return Integer.compare(other.weight, weight);
    }

    @Override
    public String toString() {
        return getPlatformName() + "(" + placementId + ", weight " + weight + ")";
    }
}
