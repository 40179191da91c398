/*
 * Holds one wallpaper classification entry. updateFrom copies the special id, name, thumbnail URL
 * and count from another entry, leaving index as it is, and reports whether any of those fields
 * differed.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import com.android.gallery3d.util.UpdateHelper;

/**
     * The data entry for a Network Wallpaper classification.
     */
public class ClassifyInfo {

    public int index;
    public String specialId;
    public String name;
    public String thumbnailUrl;
    public int count;
    
    public boolean updateFrom(ClassifyInfo data) {
             
        UpdateHelper helper = new UpdateHelper();
        specialId = helper.update(specialId, data.specialId);
        name = helper.update(name, data.name);
        thumbnailUrl = helper.update(thumbnailUrl, data.thumbnailUrl);
        count = helper.update(count, data.count);
        
        return helper.isUpdated();
    }
}
