package com.ralsadex.tw.tw.theme;

import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

/**
 * One theme, local or from the store. requestImage gives a job that loads one of its pictures
 * (the type picks thumbnail or preview).
 */
public abstract class ThemeItem extends TWObject {

    /** The item's download/apply state, kept up to date by the subclass. */
    protected int mState;

    public ThemeItem(TWPath path) {
        super(path, nextVersionNumber());
    }

    public abstract String getThemeId();

    public abstract String getTitle();

    public abstract String getPackageName();

    public abstract int getVersion();

    public abstract int getState();

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);
}
