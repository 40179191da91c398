/*
 * Fetches wallpaper data through WallPaperApi for the helper in this package. One call collects
 * every wallpaper id the server lists. The other looks up one id's details, downloads the image
 * into a given folder and returns an EasyWallpaper carrying the server's MD5. An empty or missing
 * detail response yields null, and so does a failed download, which also deletes the file it was
 * writing.
 */
package com.ralsadex.hawk.ts.sdk.easywallpaper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperDetail;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperListEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class EasyWallpaperApi {

    private final static String TAG = "EasyWallpaperApi";

    /**
     * Only the first entry of the detail list is used. The returned md5 comes from the server, not
     * from hashing the file, and the helper's updateCache compares the two.
     */
    static EasyWallpaper downloadSingleWallpaper(Context context, File rootFile, String id) {
        WallpaperDetail wallPaperListEntity = WallPaperApi
                .getWallpaperDetailEntity(context, new String[]{id});
        if (wallPaperListEntity == null || wallPaperListEntity.data == null
                || wallPaperListEntity.data.list == null || wallPaperListEntity.data.list.size() <= 0) {
            return null;
        }
        WallpaperDetail.WallpaperList.WallpaperBean wallpaperBean = wallPaperListEntity.data.list.get(0);
        if (wallpaperBean == null) {
            return null;
        }
        File wallpaperFile = getEasyWallpaperFile(wallpaperBean, rootFile);
        boolean downOk = WallPaperApi.downloadWallpaper(wallpaperFile, wallpaperBean.url);
        if (downOk) {
            return new EasyWallpaper(wallpaperFile.getAbsolutePath(), id, wallpaperBean.md5);
        } else {
            String filePath = wallpaperFile.getAbsolutePath();
            deleteFile(filePath);
            return null;
        }
    }

    private static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @NonNull
    private static File getEasyWallpaperFile(WallpaperDetail.WallpaperList.WallpaperBean wallpaperBean, File rootFile) {
        // The file name uses the id from the detail record, while the returned EasyWallpaper
        // carries the requested id.
        return new File(rootFile + File.separator + wallpaperBean.id + ".jpg");
    }

    /**
     * Asks for a first page of 9 only to learn the total count, then asks again for all count
     * items in one page. If the first answer has no data, the second call is skipped and an empty
     * list is returned.
     */
    static List<String> getAllWallpaperIds(Context context) {
        WallpaperListEntity entity = WallPaperApi
                .getWallpaperListEntity(context, 0, 9);
        if (entity != null && entity.data != null) {
            entity = WallPaperApi
                    .getWallpaperListEntity(context, 0, entity.data.count);
        }
        List<String> ids = new ArrayList<>();
        if (entity != null && entity.data != null) {
            for (WallpaperListEntity.WallPaperListDetail.WallpaperItem item : entity.data.list) {
                ids.add(item.id);
            }
        }
        return ids;
    }
}
