/*
 * Resolves TWPath values into TWObject instances, first reusing any object already attached to the
 * path and otherwise asking the RouteHandler registered under the path prefix. The constructor
 * registers four routers (network and local themes, network and local wallpapers) and keeps a
 * Handler on the application main looper. Resolution runs under the static LOCK, which all
 * instances share. The typed getters cast the result, and the FromString variants split a
 * serialized sequence and resolve each entry. Separately, one ContentObserver per Uri is
 * registered once with the content resolver and relays changes to weakly held listeners on the
 * main thread.
 */
package com.ralsadex.tw.tw;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.local.LocalThemeDataProvider;
import com.ralsadex.tw.tw.theme.network.NetworkThemeRouter;
import com.ralsadex.tw.tw.wallpaper.WTypeSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperPathResolver;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperRouter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * The central interface to access theme and wallpaper data. Each registered
 * source resolves the paths whose prefix matches its name into {@link TWObject}s.
 */
public final class TWDataManager implements NoNeedProguard {
    private static final String TAG = "ThemeDataManager";

    /**
     * Static, so every TWDataManager instance serializes resolution through the same monitor.
     */
    public static final Object LOCK = new Object();

    /**
     * One observer per Uri, guarded by synchronizing on the map itself in registerChangeNotifier.
     */
    private final HashMap<Uri, ChangeObserver> mNotifierMap = new HashMap<Uri, ChangeObserver>();

    /**
     * Keyed by each router's getName(), which must equal TWPath.getPrefix() for a lookup to hit; a
     * later route with the same name replaces the earlier one.
     */
    private HashMap<String, RouteHandler> mSourceMap = new LinkedHashMap<String, RouteHandler>();
    private final Handler mDefaultMainHandler;

    public TWDataManager() {
        addSource(new NetworkThemeRouter());
        addSource(new LocalThemeDataProvider());
        addSource(new NetworkWallpaperRouter());
        addSource(new LocalWallpaperPathResolver());

        // TWEnvHelp must already hold an application context when this constructor runs.
        mDefaultMainHandler = new Handler(TWEnvHelp.getApplicationContext()
                .getMainLooper());
    }

    /*
     * add a resource manager
     */
    void addSource(RouteHandler route) {
        // Null routes are ignored rather than stored under a null key.
        if(route == null){
            return ;
        }
        mSourceMap.put(route.getName(), route);
    }

    /*
     * delete the TWObject of the specified path
     */
    public void delete(TWPath path) {
        // Uses the normal lookup, so an unknown prefix or a failed resolve makes this a no-op.
        TWObject object = getTWObject(path);
        if (object != null) {
            object.delete();
        }
    }

    /*
     * get the TWObject in the resource of the specified path from the resource
     * manager
     */
    public TWObject getTWObject(TWPath path) {
        synchronized (LOCK) {
            // A path that already carries its object short-circuits resolution and never consults
            // the source map.
            TWObject object = path.getObject();
            if (object != null) {
                return object;
            }
            // An unknown prefix logs a warning and returns null instead of throwing.
            RouteHandler source = mSourceMap.get(path.getPrefix());
            if (source == null) {
                Log.w(TAG,
                        "cannot find media source for path: " + path);
                return null;
            }

            try {
                // A null result is only logged and still returned, so callers must handle null.
                object = source.resolve(path);
                if (object == null) {
                    Log.w(TAG,
                            "cannot create media object: " + path);
                }
            } catch (Throwable t) {
                // Any Throwable from the router, errors included, is swallowed and reported as a
                // null result.
                Log.w(TAG,
                        "exception in creating media object: "
                                + path, t);
                return null;
            }
            return object;
        }
    }

    /*
     * get a ThemeSet from the resource manager
     */
    public ThemeSet getThemeSet(TWPath path) {
        // The cast throws ClassCastException if the path resolves to something other than a
        // ThemeSet; null passes through.
        return (ThemeSet) getTWObject(path);
    }

    public ThemeSet getThemeSet(String path) {
        return (ThemeSet) getTWObject(path);
    }

    /*
     * get a ThemeSet array from the resource manager
     */
    public ThemeSet[] getThemeSetsFromString(String serial) {
        // Each segment is resolved independently, so the array length equals the segment count and
        // failed entries leave null slots.
        String[] pathArray = TWPath.splitSequence(serial);
        int n = pathArray.length;
        ThemeSet[] mediaSetArray = new ThemeSet[n];

        for (int i = 0; i < n; i++) {
            mediaSetArray[i] = getThemeSet(pathArray[i]);
        }
        return mediaSetArray;
    }

    public WTypeSet getWTypeSet(String path) {
        return (WTypeSet) getTWObject(path);
    }

    public WallpaperSet getWallpaperSet(TWPath path) {
        return (WallpaperSet) getTWObject(path);
    }

    public WallpaperSet getWallpaperSet(String path) {
        return (WallpaperSet) getTWObject(path);
    }

    /*
     * get WallpaperSet array from the resource manager
     */
    public WallpaperSet[] getWallpaperSetsFromString(String serial) {
        // Same pattern as getThemeSetsFromString, with each slot cast to WallpaperSet.
        String[] pathArray = TWPath.splitSequence(serial);
        int n = pathArray.length;
        WallpaperSet[] mediaSetArray = new WallpaperSet[n];

        for (int i = 0; i < n; i++) {
            mediaSetArray[i] = getWallpaperSet(pathArray[i]);
        }

        return mediaSetArray;
    }

    public TWObject getTWObject(String path) {
        // The String overloads of the typed getters all route through here after parsing.
        return getTWObject(TWPath.fromString(path));
    }

    public TWObject peekTWObject(TWPath path) {
        // Never resolves through a source and never takes LOCK; returns null while nothing is
        // attached.
        return path.getObject();
    }

    /*
     * register the change notifier of the media resource
     */
    public void registerChangeNotifier(Uri uri, UriChangeObserver listener) {
        ChangeObserver notifier;
        // Check-and-insert under the map lock so concurrent callers for one Uri register only one
        // ContentObserver.
        synchronized (mNotifierMap) {
            notifier = mNotifierMap.get(uri);
            if (notifier == null) {
                notifier = new ChangeObserver(mDefaultMainHandler);
                // true also requests notifications for descendant Uris.
                TWEnvHelp.getContentResolver().registerContentObserver(uri,
                        true, notifier);
                mNotifierMap.put(uri, notifier);
            }
        }
        // Added outside the map lock; addListener synchronizes on the observer itself.
        notifier.addListener(listener);
    }

    /*
     * forwards content changes of a uri to its weakly held listeners
     */
    private static class ChangeObserver extends ContentObserver {
        /**
         * Weak keys let a listener drop out once nothing else references it, with no explicit
         * unregister; the null values are unused.
         */
        private WeakHashMap<UriChangeObserver, Object> listeners = new WeakHashMap<UriChangeObserver, Object>();

        public ChangeObserver(Handler handler) {
            super(handler);
        }

        public synchronized void addListener(UriChangeObserver listener) {
            // Adding the same listener twice keeps a single entry, so it is notified once per
            // change.
            listeners.put(listener, null);
        }

        @Override
        public synchronized void onChange(boolean selfChange) {
            // Synchronized with addListener so the key set is not modified during iteration.
            for (UriChangeObserver listener : listeners.keySet()) {
                listener.onChange(selfChange);
            }
        }
    }

}
