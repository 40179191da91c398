package com.zalvilor.android.adsdk.ads.mediator.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pool config of one ad unit: its platform entries keyed by {@link AdUnit#getAdUnitId()}, how many
 * ads the pool keeps (count, the capacity and fill target), how many extra rounds over the entries
 * a fill may take, the daily request limit and the ads' lifetime.
 */
public class PriorityConfig {
    private final String id;
    private final String name;
    private final Map<String, AdUnit> adUnits = new LinkedHashMap<>();
    private int count = 1;
    private final int backupRounds;
    private final int dailyLimit;
    private final long validTime;

    public PriorityConfig(String id, String name, int backupRounds, int dailyLimit, long validTime) {
        this.id = id;
        this.name = name;
        this.backupRounds = backupRounds;
        this.dailyLimit = dailyLimit;
        this.validTime = validTime;
    }

    public void addAdUnit(AdUnit unit) {
        adUnits.put(unit.getAdUnitId(), unit);
    }

    public Map<String, AdUnit> getAdUnits() {
        return adUnits;
    }

    public boolean isEmpty() {
        return adUnits.isEmpty();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoolName() {
        return name;
    }

    public String getLabel() {
        return id + "(" + name + ")";
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCapacity() {
        return count;
    }

    public void setCapacity(int capacity) {
        this.count = capacity;
    }

    public int getCacheCount() {
        return count;
    }

    public int getBackupRounds() {
        return backupRounds;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public long getValidTime() {
        return validTime;
    }

    @Override
    public String toString() {
        return getLabel() + adUnits.values();
    }
}
