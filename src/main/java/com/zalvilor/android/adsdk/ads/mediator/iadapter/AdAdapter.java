package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * An ad network adapter of the mediator: which network it is (name and platform id), whether the
 * network's SDK can be used, and releasing what it holds.
 */
public interface AdAdapter {
    String getSdkName();

    int getSdkType();

    boolean isUseable();

    void onDestroy();
}
