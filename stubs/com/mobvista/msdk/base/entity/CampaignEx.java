/*
 * Stand-in for the MobVista SDK's campaign (one advertised app): the fields the app wall shows.
 */
package com.mobvista.msdk.base.entity;

public class CampaignEx {
    private String iconUrl;
    private String appName;
    private String appDesc;
    private String size;
    private double rating;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getSize() {
        return size;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
