/*
 * Resolves "/LT/..." paths into theme objects. The router maps four patterns to codes, and resolve
 * builds either the set of all local themes, a single item for the wildcard id, the default set,
 * or a combo set built from a string taken from the split path.
 */
package com.ralsadex.tw.tw.theme.local;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.PathRouter;
import com.ralsadex.tw.tw.RouteHandler;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeComboSet;

public class LocalThemeDataProvider extends RouteHandler {

    private PathRouter pathMatcher;

    public LocalThemeDataProvider() {
        super("LT");
        pathMatcher = new PathRouter();

        pathMatcher.addRoute("/LT/all", 0);
        pathMatcher.addRoute("/LT/item/*", 1);
        pathMatcher.addRoute("/LT/default", 2);
        pathMatcher.addRoute("/LT/combo/*", 3);
    }

    @Override
    public TWObject resolve(TWPath path) {
        // Paths matching none of the four routes fall to default and throw.
        switch (pathMatcher.match(path)) {
            default:
                throw new RuntimeException("bad path: " + path);
            case 0:
                return new LocalThemeSet(path);
            case 1:
                String id = pathMatcher.getWildcard(0);
                return new LocalThemeItem(path, id);
            case 2:
                return new DefaultThemeSet(path);
            case 3:
                String[] parts = path.split();
                if (parts.length < 2) {
                    throw new RuntimeException("bad path: " + path);
                }
                // The combo string at index 2 of the split path is turned into theme sets by the
                // data manager.
                TWDataManager dm = TWEnvHelp.getTWDataManager();
                return new ThemeComboSet(path, dm.getThemeSetsFromString(parts[2]));
        }
    }
}
