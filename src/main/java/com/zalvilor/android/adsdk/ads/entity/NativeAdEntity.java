package com.zalvilor.android.adsdk.ads.entity;

/**
 * One of the ad server's own native ads (the default ads): its id, the app it advertises, what a
 * click opens (store or browser), its priority and its content.
 */
public class NativeAdEntity {
    private final String adId;
    private final String packageName;
    private final int actionType;
    private final int priority;
    private final NativeAdResponse content;

    public NativeAdEntity(String adId, String packageName, int actionType, int priority, NativeAdResponse content) {
        this.adId = adId;
        this.packageName = packageName;
        this.actionType = actionType;
        this.priority = priority;
        this.content = content;
    }

    public String getAdId() { return adId; }
    public String getPackageName() { return packageName; }
    public int getActionType() { return actionType; }
    public int getPriority() { return priority; }
    public NativeAdResponse getContent() { return content; }
}
