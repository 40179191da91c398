package com.zalvilor.android.adsdk.ads.mediator.model;

import android.text.TextUtils;

import java.util.UUID;

/**
 * A loaded ad kept in a pool: its content (the loader that holds it), the digest that tells ads
 * apart, where it came from and when it was loaded, and how long it stays valid (0: for good).
 * Two pooled ads with the same digest are the same ad.
 */
public class PooledAd<T> {
    private T content;
    private String digest;
    private int platform;
    private int typeCode;
    private String placementId;
    private String unitId;
    private String requestId;
    private final String sessionId = UUID.randomUUID().toString();
    private long loadedTime;
    private long expireTime;

    public PooledAd<T> setNativeAd(T content) {
        this.content = content;
        return this;
    }

    public T getContent() {
        return content;
    }

    public PooledAd<T> setDigits(String digest) {
        this.digest = digest;
        return this;
    }

    public String getDigest() {
        return digest;
    }

    public PooledAd<T> setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
        return this;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getAddTime() {
        return loadedTime;
    }

    public long getLoadTime() {
        return loadedTime;
    }

    public PooledAd<T> setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public long getValidTime() {
        return expireTime;
    }

    public long getExpireDuration() {
        return expireTime;
    }

    public PooledAd<T> setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    public PooledAd<T> setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    /** The ad unit whose pool holds this ad. */
    public String getPoolKey() {
        return unitId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    public int getCode() {
        return platform;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PooledAd)) {
            return false;
        }
        String other = ((PooledAd) o).digest;
        return !TextUtils.isEmpty(digest) && digest.equals(other);
    }

    @Override
    public int hashCode() {
        return digest == null ? System.identityHashCode(this) : digest.hashCode();
    }

    @Override
    public String toString() {
        return "PooledAd{" + unitId + "/" + placementId + "/" + digest + "}";
    }
}
