/*
 * Contract for saving a component name and reading saved names back as a list.
 */
package com.ralsadex.launcherpro.search.recent;

import android.content.ComponentName;

import java.util.List;

public interface IRecentTask {
    void saveRecent(ComponentName name);
    List<ComponentName> getRecentList();
}
