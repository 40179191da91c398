package com.ralsadex.tw.tw.wallpaper;

import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

/**
 * One wallpaper type: a classification or a topic of the store. requestImage gives a job that
 * loads its cover picture.
 */
public abstract class WTypeItem extends TWObject {

    public WTypeItem(TWPath path) {
        super(path, nextVersionNumber());
    }

    public String getTitle() {
        return null;
    }

    public String getTypeId() {
        return null;
    }

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);
}
