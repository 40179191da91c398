/*
 * Maps TWPath values under the NW prefix to wallpaper objects. The constructor registers path
 * patterns with integer codes in one PathRouter, and resolve matches a path, switches on the code
 * and builds the matching set or item. Where a pattern ends in a star, the matched text is read
 * from the router and passed to the constructor. The router field keeps that text from the last
 * match, so each wildcard read depends on the match made just before it.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import com.ralsadex.tw.tw.PathRouter;
import com.ralsadex.tw.tw.RouteHandler;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

public class NetworkWallpaperRouter extends RouteHandler {

    /**
     * Holds the registered patterns and, after match, the text captured by the trailing star that
     * getWildcard(0) returns.
     */
    private PathRouter matcher = new PathRouter();

    public NetworkWallpaperRouter() {
        super("NW");
        // Codes are only keys for the switch in resolve and need not follow pattern order; for
        // example, the classify item uses 4 and the special list uses 3.
        matcher.addRoute("/NW/all", 0);
        matcher.addRoute("/NW/item/*", 1);
        matcher.addRoute("/NW/CLASSIFY/all", 2);//分类列表
        matcher.addRoute("/NW/CLASSIFY/item/*", 4);
        matcher.addRoute("/NW/SPECIAL/all", 3);//专题列表
        matcher.addRoute("/NW/SPECIAL/item/*", 5);
        matcher.addRoute("/NW/CLASSIFY/DETAIL/all/*", 6);//壁纸分类详情
        matcher.addRoute("/NW/SPECIAL/DETAIL/all/*", 7);//专题壁纸详情
        matcher.addRoute("/NW/all/launcher/*", 8);
    }

    @Override
    public TWObject resolve(TWPath twPath) {
        // Any code not handled below, including whatever match yields for an unregistered path,
        // falls through to the exception after the switch.
        switch (matcher.match(twPath)) {
            case 0:
                return new NetworkWallpaperSet(twPath);
            case 1:
                // Reads the text matched by the star of the pattern just matched, so it is only
                // meaningful right after match.
                String wallpaperPath = matcher.getWildcard(0);
                return new NetworkWallpaperItem(twPath, wallpaperPath);
            case 2:
                return new ClassifySet(twPath);
            case 4:
                return new ClassifyItem(twPath);
            case 3:
                return new SpecialSet(twPath);
            case 5:
                return new SpecialItem(twPath);
            case 6:
                String classifyId = matcher.getWildcard(0);
                return new NetworkWallpaperClassifySet(twPath, classifyId);
            case 7:
                String specialId = matcher.getWildcard(0);
                return new NetworkWallpaperSpecialSet(twPath, specialId);
            case 8:
                String rootPath = matcher.getWildcard(0);
                return new NetworkWallpaperLauncherSet(twPath, rootPath);
        }
        throw new RuntimeException("bad path: " + twPath);
    }
}
