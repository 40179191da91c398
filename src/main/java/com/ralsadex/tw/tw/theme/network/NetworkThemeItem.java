/*
 * Represents one network theme as a ThemeItem, pairing its NetworkThemeData with a state bitmask
 * derived from whether the theme is installed, selected, older locally than on the server, and
 * being downloaded. The album sets create or reuse these through updateContent, which bumps
 * mDataVersion when the data, a pending thumbnail failure or the state changes. requestImage
 * returns a ThemeItemImageRequest that goes through NetworkCacheRequest's disk cache and, on a
 * miss, downloads with ThemeStoreManager, marks failed thumbnail downloads for the item's path and
 * scales oversized images down.
 */
package com.ralsadex.tw.tw.theme.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.ThemeStoreManager;
import com.ralsadex.tw.tw.api.ApiCommon.ClientHelper;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

import okhttp3.OkHttpClient;

public class NetworkThemeItem extends ThemeItem {

    /**
     * Null means the item has no theme data: no package, title or image URI, version 0 and
     * DEFAULT_THEME_ID.
     */
    private NetworkThemeData mNetworkThemeData;

    public static class ThemeItemImageRequest extends NetworkCacheRequest {

        /**
         * Set only by the four-argument constructor, which requestImage uses.
         */
        private TWPath path;

        public ThemeItemImageRequest(Context context, String uri, int type) {
            super(context, uri, type);
        }

        private void invalidateThumb(int type) {
            if (type == 1) {
                // Marks the thumbnail as failed for this path; updateContent later consumes the
                // mark and bumps the item's data version.
                TWEnvHelp.getSerenityManager().markThumbnailFailed(path);
            }
        }

        @Override
        public Bitmap fetchFromNetwork(ThreadPool.JobContext jc, String uri, int type) {
            if (jc.isCancelled()) {
                // In a cancelled job's view, it's not suitable to invalidate THUMB
                return null;
            }
            Bitmap downloadBitmap = downloadBitmap(jc, uri, type);
            if (downloadBitmap == null) {
                // A download that failed only because the job was cancelled leaves the thumbnail
                // unmarked.
                if (!jc.isCancelled()) {
                    invalidateThumb(type);
                }
                return null;
            }
            int dstWidth = targetWidth(type);
            int dstHeight = targetHeight(type);
            // Only images larger than the target in some dimension are scaled: a 400x300 download
            // against a 200x300 target is resized and center-cropped to 200x300.
            if (downloadBitmap.getWidth() <= dstWidth
                    && downloadBitmap.getHeight() <= dstHeight) {
                return downloadBitmap;
            }
            return BitmapUtils.resizeAndCropCenter(downloadBitmap, dstWidth, dstHeight);
        }

        private Bitmap downloadBitmap(ThreadPool.JobContext jc, String uri, int type) {
            Bitmap bitmap = null;
            try {
                // The job's mode is switched for the download and restored to 0 in finally, even
                // when the fetch throws.
                jc.setMode(2);
                OkHttpClient themeThumbClient;
                // Type 1 uses the thumbnail client; any other type uses the preview client.
                if (type == 1) {
                    themeThumbClient = ClientHelper.getThemeThumbClient();
                } else {
                    themeThumbClient = ClientHelper.getThemePreviewClient();
                }
                ThemeStoreManager themeStoreManager = new ThemeStoreManager(uri, themeThumbClient);
                bitmap = themeStoreManager.fetchBitmap(TWEnvHelp.getApplicationContext(), jc);
                themeStoreManager.release();
            } finally {
                jc.setMode(0);
            }
            return bitmap;
        }

        private int targetHeight(int type) {
            if (type == 1) {
                // Type 1 targets the thumbnail dimension resources; other types target the screen
                // size.
                return TWEnvHelp.getResources().getDimensionPixelSize(
                        R.dimen.tw_theme_thumbnail_height);
            }
            return TWEnvHelp.getScreenInfo().getScreenHeight();
        }

        private int targetWidth(int type) {
            if (type == 1) {
                return TWEnvHelp.getResources().getDimensionPixelSize(
                        R.dimen.tw_theme_thumbnail_width);
            }
            return TWEnvHelp.getScreenInfo().getScreenWidth();
        }

        public ThemeItemImageRequest(TWPath path, Context context, String uri, int type) {
            super(context, uri, type);
            this.path = path;
        }

    }

    public NetworkThemeItem(TWPath path, String id) {
        super(path);
        // Only the default ID sets fields here, with no data and the state computed for no
        // package; for any other id nothing is assigned.
        if (id.equals(NetworkThemeData.DEFAULT_THEME_ID)) {
            mNetworkThemeData = null;
            String selectThemePackageName = LocalTDBHelp
                    .getSelectThemePackageName(TWEnvHelp.getApplicationContext());
            mState = computeState(selectThemePackageName, null, 0);
        }
    }

    // Builds the item state as a combination of bit flags
    private int computeState(String selectThemePackageName, String pn, int version) {
        // Empty package gives 1. Installed locally gives 18 when it is the selected package and 2
        // otherwise, plus 8 when the local version is below the given one; a pending download adds
        // 4. E.g. selected, local version 3, server version 5, download running: 18 | 8 | 4 = 30;
        // not installed but downloading: 1 | 4 = 5.
        if (TextUtils.isEmpty(pn)) {
            return 1;
        } else {
            int state = 1;
            int localThemeVersion = LocalTDBHelp.getLocalThemeVersion(pn);
            if (localThemeVersion > 0) {
                if (StringUtils.equals(selectThemePackageName, pn)) {
                    state = 18;
                } else {
                    state = 2;
                }
                if (localThemeVersion < version) {
                    state = state | 8;
                }
            }
            if (TWDownloadHelp.isExistDownloadTask(pn)) {
                state = state | 4;
            }
            return state;
        }
    }

    @Override
    public String getPackageName() {
        return mNetworkThemeData != null ? mNetworkThemeData.packageName : null;
    }

    @Override
    public int getState() {
        return mState;
    }

    public NetworkThemeData getThemeData() {
        return mNetworkThemeData;
    }

    @Override
    public String getThemeId() {
        return mNetworkThemeData == null ? NetworkThemeData.DEFAULT_THEME_ID
                : mNetworkThemeData.themeId;
    }

    @Override
    public String getTitle() {
        return mNetworkThemeData != null ? mNetworkThemeData.title : null;
    }

    @Override
    public int getVersion() {
        return mNetworkThemeData == null ? 0 : mNetworkThemeData.version;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        // With no data the URI is null, so the request yields null without any download.
        String uri = mNetworkThemeData != null ? thumbnailUri(type, mNetworkThemeData) : null;
        return new ThemeItemImageRequest(mPath, TWEnvHelp.getApplicationContext(), uri, type);
    }

    public void updateContent(String selectThemePackageName, NetworkThemeData networkThemeData) {
        // A consumed thumbnail failure bumps the version so observers see a new item version.
        if (TWEnvHelp.getSerenityManager().consumeThumbnailFailure(mPath)) {
            mDataVersion = TWObject.nextVersionNumber();
        }
        int state = 0;
        try {
            // Data going away or appearing replaces the held reference and bumps the version; both
            // null changes nothing; both present merges the new values into the held object
            // through isUpdated.
            if (mNetworkThemeData != null && networkThemeData == null) {
                mDataVersion = TWObject.nextVersionNumber();
                mNetworkThemeData = null;
                return;
            }
            if (mNetworkThemeData == null && networkThemeData != null) {
                mDataVersion = TWObject.nextVersionNumber();
                mNetworkThemeData = networkThemeData;
                return;
            }
            if (mNetworkThemeData == null && networkThemeData == null) {
                return;
            }
            if (mNetworkThemeData.isUpdated(networkThemeData)) {
                mDataVersion = TWObject.nextVersionNumber();
            }
        } finally {
            // Runs on every path, including the early returns, recomputing state from the new
            // argument and bumping the version when it differs; e.g. a theme whose download task
            // appears moves from 1 to 5.
            state = computeState(selectThemePackageName,
                    networkThemeData == null ? null : networkThemeData.packageName,
                    networkThemeData == null ? 0 : networkThemeData.version);
            if (mState != state) {
                mState = state;
                mDataVersion = TWObject.nextVersionNumber();
                return;
            }
        }
    }

    private static String thumbnailUri(int type, NetworkThemeData data) {
        switch (type) {
            // Only type 1 has a URI; any other type throws Error, so requestImage with another
            // type and non-null data throws.
            case 1:
                return data.thumbUri;
            default:
                throw new Error("invalid type = " + type);
        }
    }

    public NetworkThemeItem(String selectThemePackageName, TWPath path,
            NetworkThemeData networkThemeData) {
        super(path);
        this.mNetworkThemeData = networkThemeData;
        // With no data the empty-package branch gives state 1.
        if (mNetworkThemeData == null) {
            mState = computeState(selectThemePackageName, null, 0);
        } else {
            mState = computeState(selectThemePackageName, mNetworkThemeData.packageName,
                    mNetworkThemeData.version);
        }
    }
}
