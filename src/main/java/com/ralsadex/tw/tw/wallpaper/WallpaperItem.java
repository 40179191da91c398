package com.ralsadex.tw.tw.wallpaper;

import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.io.File;
import java.io.InputStream;

/**
 * One wallpaper, local or from the store. getSupportedOperations is a bit set (1: share).
 * requestImage gives a job that loads one of its pictures (the type picks thumbnail or preview).
 */
public abstract class WallpaperItem extends TWObject {

    public WallpaperItem(TWPath path) {
        super(path, nextVersionNumber());
    }

    public abstract String getAuthor();

    public abstract String getClassification();

    public abstract String getFilePath();

    public abstract File getShareFile();

    public abstract int getState();

    public abstract int getSupportedOperations();

    public abstract InputStream getWallpaperInputStream();

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);
}
