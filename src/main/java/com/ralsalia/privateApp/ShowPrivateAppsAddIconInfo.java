/*
 * Holds the drawable resource id and label that ShowPrivateAppsAdapter shows for a non-app entry;
 * they are 0 and null until set.
 */
package com.ralsalia.privateApp;

public class ShowPrivateAppsAddIconInfo {
    private int mIconResourceId;
    private String mIconName;

    public String getIconName() {
        return mIconName;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconName(String iconName) {
        this.mIconName = iconName;
    }

    public void setIconResourceId(int iconResourceId) {
        this.mIconResourceId = iconResourceId;
    }
}
