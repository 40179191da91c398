/*
 * Maps paths under the "LW" prefix to TWObject instances. The constructor registers six route
 * patterns with a PathRouter, each tagged with a code from 0 to 5, and resolve switches on the
 * code of the matched route to build the matching set or item. Combo paths become a
 * WallpaperComboSet of sets parsed by the shared data manager.
 */
package com.ralsadex.tw.tw.wallpaper.local;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.PathRouter;
import com.ralsadex.tw.tw.RouteHandler;
import com.ralsadex.tw.tw.wallpaper.WallpaperComboSet;

public  class LocalWallpaperPathResolver extends RouteHandler {
    private PathRouter pathTable;

    public LocalWallpaperPathResolver() {
        super("LW");
        pathTable = new PathRouter();
        pathTable.addRoute("/LW/all", 0);
        pathTable.addRoute("/LW/item/*", 1);
        pathTable.addRoute("/LW/choose", 2);
        pathTable.addRoute("/LW/choose/item", 3);
        pathTable.addRoute("/LW/default", 4);
        pathTable.addRoute("/LW/combo/*", 5);
    }

    @Override
    public TWObject resolve(TWPath path) {

        final String comboText;
     final   String[] segments;
         final  TWDataManager dataManager ;
        // Any code outside 0–5, including a failed match, reaches the default branch and throws.
        int phase = pathTable.match(path);


        switch (phase) {
            case 0:
                return new LocalWallpaperSet(path);
            case 1:
                // The wildcard is read from the router's state after the match just above, so the
                // match must run first on the same pathTable.
                return new LocalWallpaperItem(path, pathTable.getWildcard(0));
            case 2:
                return new LocalChooseSet(path);
            case 3:
                return new LocalChooseItem(path);
            case 4:
                return new DefaultWallpaperSet(path);
            case 5:
                segments = path.split();
                if (segments.length < 2) {
                    throw new RuntimeException("bad path: " + path);
                }

                dataManager =  TWEnvHelp.getTWDataManager();
                // The third split segment is the combo text that the data manager parses into
                // wallpaper sets.
                comboText = segments[2];
                return new WallpaperComboSet(path, dataManager.getWallpaperSetsFromString(comboText));
            default:
                throw new RuntimeException("bad path: " + path);
        }


    }
}
