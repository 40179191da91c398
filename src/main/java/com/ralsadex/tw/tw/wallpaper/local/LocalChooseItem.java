package com.ralsadex.tw.tw.wallpaper.local;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.BitmapLoader;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The image the user picked from the gallery ("/LW/choose/item"). It has no file of the store:
 * the picture is read from the content Uri handed over with setUri. It cannot be shared.
 */
public class LocalChooseItem extends WallpaperItem {

    private Uri mUri;

    public LocalChooseItem(TWPath path) {
        super(path);
    }

    public void setUri(Uri uri) {
        if (uri == null ? mUri != null : !uri.equals(mUri)) {
            mUri = uri;
            mDataVersion = nextVersionNumber();
        }
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getClassification() {
        return null;
    }

    @Override
    public String getFilePath() {
        return mUri == null ? null : mUri.toString();
    }

    @Override
    public File getShareFile() {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getSupportedOperations() {
        return 0;
    }

    @Override
    public InputStream getWallpaperInputStream() {
        if (mUri == null) {
            return null;
        }
        try {
            return TWEnvHelp.getContentResolver().openInputStream(mUri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        final Uri uri = mUri;
        return new ThreadPool.Job<Bitmap>() {
            @Override
            public Bitmap run(ThreadPool.JobContext jc) {
                return uri == null ? null : BitmapLoader.loadBitmap(uri, 0);
            }
        };
    }
}
