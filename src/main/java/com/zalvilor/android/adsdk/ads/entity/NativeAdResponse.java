package com.zalvilor.android.adsdk.ads.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad as the ad server sends it: its texts, images, the link a click opens and the
 * tracking URLs to ping when it is loaded, shown and clicked.
 */
public class NativeAdResponse {
    private String title;
    private String description;
    private String callToAction;
    private double starRate;
    private String link;
    private List<Image> icons = new ArrayList<>();
    private List<Image> images = new ArrayList<>();
    private List<String> clickUrls = new ArrayList<>();
    private List<String> impressionUrls = new ArrayList<>();
    private List<String> loadedUrls = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public double getStarRate() { return starRate; }
    public void setStarRate(double starRate) { this.starRate = starRate; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public List<Image> getIcons() { return icons; }
    public List<Image> getImages() { return images; }
    public List<String> getClickUrls() { return clickUrls; }
    public List<String> getImpressionUrls() { return impressionUrls; }
    public List<String> getLoadedUrls() { return loadedUrls; }
}
