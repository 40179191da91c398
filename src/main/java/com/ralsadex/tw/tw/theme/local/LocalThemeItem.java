/*
 * Represents one installed theme read from the local theme provider's theme_content table and
 * decodes its thumbnail and preview images on a thread pool. A row reaches the item either through
 * a query by theme id or through a cursor the caller already holds. loadFromCursor and
 * updateContent pick the Chinese or English name, description and author columns according to
 * isChina. requestImage turns an image type into an archive entry name and hands it to
 * LocalThemeThumbnailJob, which reads from the theme's zip file or, for the bundled theme, from
 * the launcher's assets.
 */
package com.ralsadex.tw.tw.theme.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.gallery3d.util.ThreadPool;
import com.android.gallery3d.util.UpdateHelper;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.ThemeTitleHelper;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.theme.ThemeItem;

import java.io.File;

public class LocalThemeItem extends ThemeItem {

    /**
     * Background job for one image of a theme; the inherited request calls decodeBitmap with the
     * archive path, entry name and image type given here.
     */
    public static class LocalThemeThumbnailJob extends LocalThemeCacheRequest {


        public LocalThemeThumbnailJob(String filePath, String entryName, int type) {
            super(TWEnvHelp.getApplicationContext(), filePath, entryName, type);

        }
        @Override
        public Bitmap decodeBitmap(ThreadPool.JobContext jc, String filePath, String entryName, int type) {
            // Existence is checked only for real archive paths, because the bundled theme has no
            // file on disk; a cancelled job returns null before any decoding starts.
            Bitmap bitmap = null;
            // Themes bundled with the launcher are stored as "app_internal" instead of a zip path
            if (!"app_internal".equals(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }
            }
            if (jc.isCancelled()) return null;

            int targetWidth;
            int targetHeight;

            // Type 1 is the list thumbnail and uses the thumbnail dimensions; every other type is
            // a full-screen preview sized to the screen.
            if (type == 1) {
                targetWidth = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_theme_thumbnail_width);
                targetHeight = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_theme_thumbnail_height);
            } else {
                targetWidth = TWEnvHelp.getScreenInfo().getScreenWidth();
                targetHeight = TWEnvHelp.getScreenInfo().getScreenHeight();
            }
            if ("app_internal".equals(filePath)) {
                // For the bundled theme the launcher package's context is loaded and the first
                // seven characters of the entry name are dropped before the asset lookup; if that
                // context cannot be loaded the result stays null.
                Context context = Utils.loadContext(TWEnvHelp.getApplicationContext(), TWEnvHelp.getConfigLauncherPackageName(TWEnvHelp.getApplicationContext()));
                if (context != null) {
                    bitmap = BitmapUtils.decodeAssets(context, entryName.substring(7, entryName.length()), targetWidth, targetHeight);
                }
            } else {
                bitmap = BitmapUtils.decodeZip(filePath, entryName, targetWidth, targetHeight);
            }

            if (bitmap == null) return null;
            // Only oversized bitmaps are scaled and cropped. For example, with a 200x300 target a
            // 400x300 decode is center-cropped because its width is too large, while a 150x300
            // decode is returned unchanged.
            if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
                return BitmapUtils.resizeAndCropCenter(bitmap, targetWidth, targetHeight);
            } else {
                return bitmap;
            }
        }
    }

    private int mVersion;
    private int mSize;
    private String mThumbnailUrl;
    private String mPackageName;
    private String mName;
    /**
     * Semicolon-separated preview entry names, indexed by selectImageUrl.
     */
    private String mImages;
    /**
     * Either a zip archive path or "app_internal" for the theme bundled with the launcher.
     */
    private String mLocalFilePath;
    private String mDescription;
    private String mAuthor;

    private String mThemeId;

    public LocalThemeItem(
            TWPath path, String themeId) {
        super(path);
        String currentLauncherPackageName = LocalTDBHelp.getSelectThemePackageName(TWEnvHelp.getApplicationContext());

        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        // The provider's buildSelection turns "a_a" into theme_id=?. If no row matches,
        // moveToFirst fails and every field keeps its default value.
        Cursor cursor = TWEnvHelp.getContentResolver().query(uri, null, "a_a", new String[]{themeId}, null);
        try {
            if (cursor.moveToFirst()) {
                loadFromCursor(currentLauncherPackageName, cursor);
            }
        } finally {
            cursor.close();
        }
    }

    public LocalThemeItem(String currentLauncherPackageName, TWPath path,
                          Cursor cursor) {
        super(path);
        loadFromCursor(currentLauncherPackageName, cursor);
    }

    private void loadFromCursor(String currentLauncherPackageName, Cursor cursor) {

        // The Chinese or English columns are chosen once per load. The state becomes 18 when the
        // row's package matches the currently selected theme package and 2 otherwise.
        mThemeId = cursor.getString(cursor.getColumnIndex("theme_id"));
        boolean isChanaLanguage = isChina();
        if (isChanaLanguage) {
            mName = cursor.getString(cursor.getColumnIndex("name_cn"));
        } else {
            mName = cursor.getString(cursor.getColumnIndex("name_en"));
        }
        mVersion = cursor.getInt(cursor.getColumnIndex("version"));
        mThumbnailUrl = cursor.getString(cursor.getColumnIndex("local_thumb_uri"));
        mPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
        mSize = cursor.getInt(cursor.getColumnIndex("theme_size"));
        mImages = cursor.getString(cursor.getColumnIndex("local_preview_uri"));
        if (isChanaLanguage) {
            mDescription = cursor.getString(cursor.getColumnIndex("description_cn"));
        } else {
            mDescription = cursor.getString(cursor.getColumnIndex("description_en"));
        }
        mLocalFilePath = cursor.getString(cursor.getColumnIndex("filePath"));
        if (isChanaLanguage) {
            mAuthor = cursor.getString(cursor.getColumnIndex("author_cn"));
        } else {
            mAuthor = cursor.getString(cursor.getColumnIndex("author_en"));
        }
        mState = StringUtils.equals(mPackageName, currentLauncherPackageName) ? 18 : 2;
    }

    static public boolean isChina() {
        String language = ApiCommonHelper.getLanguage();
        // Only the exact value "zh_CN" selects Chinese, so "zh_TW" falls back to the English
        // columns.
        return language.equals("zh_CN");
    }

    @Override
    public void delete() {
        // Removes the archive first and then the provider row matching this theme id; the provider
        // maps "a_a" to theme_id=?.
        File file = new File(mLocalFilePath);
        file.delete();
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        resolver.delete(LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext()), "a_a", new String[]{String.valueOf(mThemeId)});
    }

    /**
     * Collapses image types to 1 for the thumbnail or 2 for any preview type (2 through 6); any
     * other value throws.
     */
    public static int getType(int type) {
        if (type == 1) {
            return 1;
        } else if (type >= 2 && type <= 6) {
            return 2;
        }
        throw new RuntimeException("invalid type = " + type);
    }

    /**
     * Type 1 returns the thumbnail entry, and types 3 to 6 return preview parts 0 to 3. For
     * example, type 5 with "a;b;c;d" gives "c". The preview list must therefore have at least type
     * minus 2 parts, and type 2 reaches the Error.
     */
    private static String selectImageUrl(int type, String url, String images) {
        switch (type) {
            case 1:
                return url;
            case 3:
                return images.split(";")[0];
            case 4:
                return images.split(";")[1];
            case 5:
                return images.split(";")[2];
            case 6:
                return images.split(";")[3];
        }
        throw new Error("invalid type = " + type);
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public String getThemeId() {
        return mThemeId;
    }

    @Override
    public String getTitle() {
        // Without a theme id the raw localized name is shown as it is.
        return mThemeId != null ? ThemeTitleHelper.buildTitle(mName, mThemeId, TWEnvHelp.getApplicationContext()) : mName;
    }

    @Override
    public int getVersion() {
        return mVersion;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        // selectImageUrl throws for types outside 1 and 3 through 6, so the job is created only
        // for those types.
        String url = selectImageUrl(type, mThumbnailUrl, mImages);
        return new LocalThemeThumbnailJob(mLocalFilePath, url, type);
    }

    /**
     * Refreshes an existing item in place from a newer cursor row and uses the same column choice
     * as loadFromCursor.
     */
    public void updateContent(String currentLauncherPackageName, Cursor cursor) {
        // Each field is passed through the same updater, so isUpdated at the end reflects whether
        // any one of them changed.
        UpdateHelper updater = new UpdateHelper();
        mThemeId = updater.update(mThemeId, cursor.getString(cursor.getColumnIndex("theme_id")));
        boolean isChanaLanguage = isChina();

        String name = "";
        if (isChanaLanguage) {
            name = cursor.getString(cursor.getColumnIndex("name_cn"));
        } else {
            name = cursor.getString(cursor.getColumnIndex("name_en"));
        }
        mName = updater.update(mName, name);
        mVersion = updater.update(mVersion, cursor.getInt(cursor.getColumnIndex("version")));
        mThumbnailUrl = updater.update(mThumbnailUrl, cursor.getString(cursor.getColumnIndex("local_thumb_uri")));
        mPackageName = updater.update(mPackageName, cursor.getString(cursor.getColumnIndex("package_name")));
        mSize = updater.update(mSize, cursor.getInt(cursor.getColumnIndex("theme_size")));
        mImages = updater.update(mImages, cursor.getString(cursor.getColumnIndex("local_preview_uri")));
        String description = "";
        if (isChanaLanguage) {
            description = cursor.getString(cursor.getColumnIndex("description_cn"));
        } else {
            description = cursor.getString(cursor.getColumnIndex("description_en"));
        }
        mDescription = updater.update(mDescription, description);
        mLocalFilePath = updater.update(mLocalFilePath, cursor.getString(cursor.getColumnIndex("filePath")));
        String author = "";
        if (isChanaLanguage) {
            author = cursor.getString(cursor.getColumnIndex("author_cn"));
        } else {
            author = cursor.getString(cursor.getColumnIndex("author_en"));
        }
        mAuthor = updater.update(mAuthor, author);
        // This is computed after mPackageName has been refreshed, so the comparison uses the row's
        // new package name.
        int state = StringUtils.equals(mPackageName, currentLauncherPackageName) ?
                18 : 2;

        mState = updater.update(mState, state);
        // mDataVersion advances only when some field changed, so an unchanged row leaves the
        // version alone.
        if (updater.isUpdated())
            mDataVersion = TWObject.nextVersionNumber();
    }
}
