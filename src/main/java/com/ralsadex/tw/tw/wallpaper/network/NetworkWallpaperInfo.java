/*
 * Holds the fields of one network wallpaper. updateFrom copies index, title, thumbnail and full
 * URLs, author, category and description from another entry and returns true if any of them
 * changed. wallpaperId is not copied.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import com.android.gallery3d.util.UpdateHelper;

/**
 * The data entry for a Network Wallpaper.
 */
public class NetworkWallpaperInfo {

    public int index;
    public String wallpaperId;
    public String title;
    public String thumbnailUrl;
    public String fullUrl;
    public String author;
    public String category;
    public String description;
    
    public boolean updateFrom(NetworkWallpaperInfo data) {
        
        UpdateHelper helper = new UpdateHelper();
        index = helper.update(index, data.index);
        thumbnailUrl = helper.update(thumbnailUrl, data.thumbnailUrl);
        fullUrl = helper.update(fullUrl, data.fullUrl);
        author = helper.update(author, data.author);
        category = helper.update(category,  data.category);
        title = helper.update(title, data.title);
        description = helper.update(description, data.description);
        return helper.isUpdated();
    }
}
