/*
 * Reads and writes the current search engine URL under one key in the "LauncherLscreen"
 * ObjectSharedPreference store. saveUrl ignores a null bean or a missing LScreenManager.
 * getShareUrl needs an LScreenManager instance to exist.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

public class SearchCacheUtility {
    
    public static String getShareUrl() {
        ObjectSharedPreference objectLocalStorage = new ObjectSharedPreference(LScreenManager.getInstance().getContext(), 
                "LauncherLscreen");
        return objectLocalStorage.get("share_key_search_engine_url", String.class);
    }
    
    public static void saveUrl(SearchBean searhBean) {
        if (searhBean == null || LScreenManager.getInstance() == null) {
            return ;
        }
        ObjectSharedPreference objectLocalStorage = new ObjectSharedPreference(LScreenManager.getInstance().getContext(), 
                "LauncherLscreen");
        // Only the URL inside the bean's data is kept, and it replaces any earlier value.
        objectLocalStorage.save("share_key_search_engine_url", searhBean.data.url);
    }
    
}
