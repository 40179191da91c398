package com.ralsadex.tw.tw.wallpaper.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The featured wallpaper list (WallpaperCache) against the store server's stand-in on loopback:
 * when the server's "wallpaperHome" module moves on, the list is fetched again and replaces the
 * stored one, so the next start reads back the new list only.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCacheTest {

    private ThemeStoreServer server;

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private void serve(ThemeStoreServer newServer) {
        if (server != null) server.stop();
        server = newServer.start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
    }

    private static void load(WallpaperCache cache) throws InterruptedException {
        final boolean[] done = new boolean[1];
        cache.load(new WallpaperCacheBase.DataLoadCallback() {
            @Override
            public void onLoaded() {
                done[0] = true;
            }
        });
        waitFor(done);
    }

    /** Lets the worker finish what it still holds (the first load's own check) before the server changes. */
    private static void drainWorker() throws InterruptedException {
        final boolean[] done = new boolean[1];
        new Handler(TWEnvHelp.getNetworkWorker().getLooper()).post(new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        waitFor(done);
    }

    /** The server lists Ann's and Bob's wallpapers (version 1), and the cache loads and stores them. */
    private WallpaperCache loadAnnAndBob() throws Exception {
        serve(new ThemeStoreServer().addWallpaper("a", "Ann", "http://127.0.0.1:9/a.jpg", "m1")
                .addWallpaper("b", "Bob", "http://127.0.0.1:9/b.jpg", "m2").setModuleVersion("wallpaperHome", 1));
        WallpaperCache cache = WallpaperCache.getInstance();
        load(cache);
        drainWorker();
        assertEquals(2, cache.getWallpaperCount());
        return cache;
    }

    @Test
    public void aShorterNewListReplacesTheStoredOne() throws Exception {
        WallpaperCache cache = loadAnnAndBob();

        serve(new ThemeStoreServer().addWallpaper("c", "Cy", "http://127.0.0.1:9/c.jpg", "m3")
                .setModuleVersion("wallpaperHome", 2));
        load(cache);
        assertEquals(1, cache.getWallpaperCount());

        // What the next start does first: read the stored list back.
        cache.reloadCache();
        assertEquals(1, cache.getWallpaperCount());
        assertEquals("c", cache.getWallpapers(0, 1).get(0).wallpaperId);
    }

    @Test
    public void storedListReloadsAfterTheServerListGrewWithoutANewVersion() throws Exception {
        WallpaperCache cache = loadAnnAndBob();

        // The list scrolls past the stored count while the server has more wallpapers.
        serve(new ThemeStoreServer().addWallpaper("a", "Ann", "http://127.0.0.1:9/a.jpg", "m1")
                .addWallpaper("b", "Bob", "http://127.0.0.1:9/b.jpg", "m2")
                .addWallpaper("c", "Cy", "http://127.0.0.1:9/c.jpg", "m3").setModuleVersion("wallpaperHome", 1));
        assertEquals("c", cache.getWallpapers(0, 3).get(2).wallpaperId);

        // What the next start does first: read the stored list back.
        cache.reloadCache();
        assertEquals(2, cache.getWallpaperCount());
        assertEquals("b", cache.getWallpapers(0, 2).get(1).wallpaperId);
    }
}
