package com.ralsadex.launcherpro.search.data.App;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsadex.launcherpro.search.common.MatchResult;

/**
 * An installed app as the search page shows it.
 */
public class AppInfo {
    private Drawable mIcon;
    private Drawable mSystemIcon;
    private String mTitle;
    private Intent mIntent;
    private ComponentName mComponentName;
    private String mPackageName;
    /** Where the current query matched the title; no highlight until a search sets it. */
    public MatchResult mMatchResult = new MatchResult();

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getSystemIcon() {
        return mSystemIcon;
    }

    public void setSystemIcon(Drawable systemIcon) {
        mSystemIcon = systemIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public void setComponentName(ComponentName componentName) {
        mComponentName = componentName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
}
