/*
 * Stand-in for the Taboola SDK's widget event listener.
 */
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaEventListener {
    void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height);

    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);
}
