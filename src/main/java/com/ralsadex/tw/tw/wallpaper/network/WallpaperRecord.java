/*
 * Holds one wallpaper's fields. mergeFrom passes each field and its counterpart from another
 * record through a single UpdateHelper, assigns what the helper returns, and reports the helper's
 * isUpdated() result.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import com.android.gallery3d.util.UpdateHelper;

public class WallpaperRecord {
    public int index;
    public String downloadUrl;
    public String previewUrl;
    public String type;
    public String md5;
    public String thumbUrl;
    public String author;
    public String id;
    public String name;

    /**
     * other must be non-null. All nine fields go through the same helper, so the returned value
     * covers every field.
     */
    public boolean mergeFrom(WallpaperRecord other) {
        UpdateHelper utils = new UpdateHelper();

        index = utils.update(index, other.index);
        downloadUrl = utils.update(downloadUrl, other.downloadUrl);
        previewUrl = utils.update(previewUrl, other.previewUrl);
        type = utils.update(type, other.type);
        md5 = utils.update(md5, other.md5);
        thumbUrl = utils.update(thumbUrl, other.thumbUrl);
        author = utils.update(author, other.author);
        id = utils.update(id, other.id);
        name =utils.update(name,other.name);
        return utils.isUpdated();
    }
}
