/*
 * Holds one cached wallpaper: the path of its file, its id and the MD5 expected for it.
 */
package com.ralsadex.hawk.ts.sdk.easywallpaper;

public class EasyWallpaper {
    public String path;
    public String id;
    public String md5;

    public EasyWallpaper(String path, String id, String md5){
        this.path = path;
        this.id = id;
        this.md5 = md5;
    }
}
