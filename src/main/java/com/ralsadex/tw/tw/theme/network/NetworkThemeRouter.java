/*
 * Maps /NT paths to theme objects: the whole network list, the latest list, a single item named by
 * the wildcard segment, or a combo set that the data manager builds from a path segment. A path
 * matching no route throws a RuntimeException that names the path.
 */
package com.ralsadex.tw.tw.theme.network;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.PathRouter;
import com.ralsadex.tw.tw.RouteHandler;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeComboSet;

public class NetworkThemeRouter extends RouteHandler {
    private static final int PATH_ALL = 0;
    private static final int PATH_LATEST = 1;
    private static final int PATH_ITEM = 2;
    private static final int PATH_THEME_COMBO = 3;

    private PathRouter routes = new PathRouter();

    public NetworkThemeRouter() {
        super("NT");
        routes.addRoute("/NT/all", PATH_ALL);
        routes.addRoute("/NT/latest", PATH_LATEST);
        routes.addRoute("/NT/item/*", PATH_ITEM);
        routes.addRoute("/NT/combo/*", PATH_THEME_COMBO);
    }

    @Override
    public TWObject resolve(TWPath path) {
        switch (routes.match(path)) {
            case PATH_ALL:
                return new NetworkThemeSet(path);
            case PATH_LATEST:
                return new NLatestThemeSet(path);
            case PATH_ITEM:
                // The item id is the first wildcard value from the router, read right after match
                // on the same path.
                return new NetworkThemeItem(path, routes.getWildcard(0));
            case PATH_THEME_COMBO:
                String[] idLevel = path.split();
                if (idLevel.length < 2) {
                    throw new RuntimeException("bad path: " + path);
                }
                TWDataManager manager = TWEnvHelp.getTWDataManager();
                // The string at idLevel[2] of the split path is what the data manager turns into
                // the combo's theme sets.
                return new ThemeComboSet(path, manager.getThemeSetsFromString(idLevel[2]));
            default:
                throw new RuntimeException("bad path: " + path);
        }
    }
}
