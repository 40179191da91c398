/*
 * Holds the latest ActivityManager.MemoryInfo snapshot and derives available, total and used bytes
 * from it (used is total minus available). Each getter returns 0 until updateMemory supplies a
 * snapshot.
 */
package com.ralsadex.clean.plugin.memory;

import android.app.ActivityManager;

public class MemoryData {
    ActivityManager.MemoryInfo mMemoryInfo;

    public long getAvailMemory() {
        if (mMemoryInfo != null) {
            return mMemoryInfo.availMem;
        }
        return 0;
    }

    public long getTotalMemory() {
        if (mMemoryInfo != null) {
            return mMemoryInfo.totalMem;
        }
        return 0;
    }

    public long getUsedMemory() {
        if (mMemoryInfo != null) {
            return mMemoryInfo.totalMem - mMemoryInfo.availMem;
        }
        return 0;
    }

    public void updateMemory(final ActivityManager.MemoryInfo memoryInfo) {
        mMemoryInfo = memoryInfo;
    }
}
