package com.ralsadex.mie.launcher.lscreen.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.SideScreenHost;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The detail screens, opened from a news row of the side screen: the row's click builds the
 * intent, the screen loads the news detail from the news server and hands it to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private final SideScreenHost host = new SideScreenHost();
    private ListView list;

    @Before
    public void setUp() throws Exception {
        host.start("/lscreen/side-news.json");
        list = (ListView) host.launch().findViewById(R.id.listView);
        assertTrue(SideScreenHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the row and returns the screen it asks for. */
    private Intent tapRow(int index) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // rows take one tap per 500 ms
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        int position = index + list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What the screen handed its page: the news detail JSON of transferNewsDetail. */
    private static String handedToPage(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:transferNewsDetail('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String b64 = url.substring(prefix.length(), url.indexOf('\'', prefix.length()));
        return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    /** The page calls its bridge back once loaded, as the template does. */
    private static void pageCalls(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("injs");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    private static String asset(WebView web, String name) throws Exception {
        return new Scanner(web.getContext().getAssets().open("tpl/" + name), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * The page the screen loads is a template of the app's assets (with the scripts it includes)
     * that defines transferNewsDetail and makes the given calls to the app (the test's WebView
     * runs no script).
     */
    private static void loadsTemplate(WebView web, String name, String... calls) throws Exception {
        assertTrue(SideScreenHost.await(() -> ("file:///android_asset/tpl/" + name).equals(shadowOf(web).getLastLoadedUrl())));
        String page = asset(web, name);
        java.util.regex.Matcher included = java.util.regex.Pattern.compile("<script src=\"([^\"]+)\">").matcher(page);
        while (included.find()) {
            page += asset(web, included.group(1));
        }
        assertTrue(page.contains("function transferNewsDetail("));
        for (String call : calls) {
            assertTrue(call, page.contains(call));
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void articleOpensItsImagesInTheGalleryWhichPagesAndSavesThem() throws Exception {
        Intent intent = tapRow(0);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        final WebView web = webView(open(NewsDetailActivity.class, intent).getWindow().getDecorView());
        assertTrue(SideScreenHost.await(() -> host.news.getRequests().contains("/api/news/detail")));
        loadsTemplate(web, "detail-article.html", "injs.onFinish()", "injs.onRenderFinish()", "injs.openImage(");
        pageCalls(web, "onFinish");
        assertTrue(SideScreenHost.await(() -> handedToPage(web) != null));
        com.google.gson.JsonObject detail = new com.google.gson.JsonParser().parse(handedToPage(web)).getAsJsonObject();
        assertEquals("Top story 1", detail.get("title").getAsString());
        assertEquals("<p>Story 1</p>", detail.get("body").getAsString());
        // the rendered page shows in the screen's scroll view (it grows with its text there)
        pageCalls(web, "onRenderFinish");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View scroll = web.getRootView().findViewById(R.id.detail_scroll);
        assertTrue(web.isShown() && inside(web, scroll) && scroll.getHeight() > web.getRootView().getHeight() / 2);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        host.news.putFile("a.png", png.toByteArray());
        host.news.putFile("b.png", png.toByteArray());
        pageCalls(web, "openImage", new String[]{host.news.fileUrl("a.png"), host.news.fileUrl("b.png")}, 1);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        FullScreenImageGalleryActivity g = open(FullScreenImageGalleryActivity.class, gallery);
        ViewPager pager = findPager(g.getWindow().getDecorView());
        TextView index = (TextView) g.findViewById(R.id.tv_index);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", index.getText() + " / " + ((TextView) g.findViewById(R.id.tv_total_size)).getText());
        // the user pages back to the first picture, long-presses it and saves it
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals("1", index.getText().toString());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        ((ViewGroup) shown).getChildAt(0).performLongClick();
        host.grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(g.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.btn_save_pic).performClick();
        assertTrue(SideScreenHost.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        assertEquals(g.getString(R.string.txt_save_wallpaper_suc),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
        java.io.File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_a.png"));
        assertTrue(java.util.Arrays.equals(png.toByteArray(), java.nio.file.Files.readAllBytes(saved[0].toPath())));
        // its back control closes the gallery
        g.findViewById(R.id.toolbar_back_iv).performClick();
        assertTrue(g.isFinishing());
    }

    private static boolean inside(View v, View ancestor) {
        return v == ancestor || (v.getParent() instanceof View && inside((View) v.getParent(), ancestor));
    }

    /** The page is on screen with a good part of the screen's height. */
    private static void pageShows(WebView web) {
        assertTrue(web.isShown() && web.getMeasuredHeight() > web.getRootView().getHeight() / 3);
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void photoVideoAndLinkNewsOpenTheirScreens() throws Exception {
        Intent pic = tapRow(1);
        assertEquals(NewsDetailPicActivity.class.getName(), pic.getComponent().getClassName());
        WebView picWeb = webView(open(NewsDetailPicActivity.class, pic).getWindow().getDecorView());
        loadsTemplate(picWeb, "detail-pic.html", "injs.picPreviewEnd(");
        shadowOf(picWeb).getWebViewClient().onPageFinished(picWeb, shadowOf(picWeb).getLastLoadedUrl());
        assertTrue(SideScreenHost.await(() -> handedToPage(picWeb) != null));
        assertTrue(handedToPage(picWeb).contains("Second photo"));
        pageShows(picWeb);

        Intent video = tapRow(2);
        assertEquals(NewsDetailVideoActivity.class.getName(), video.getComponent().getClassName());
        WebView videoWeb = webView(open(NewsDetailVideoActivity.class, video).getWindow().getDecorView());
        loadsTemplate(videoWeb, "detail-video.html", "injs.onFinish()", "injs.onRenderFinish()");
        shadowOf(videoWeb).getWebViewClient().onPageFinished(videoWeb, shadowOf(videoWeb).getLastLoadedUrl());
        pageCalls(videoWeb, "onFinish");
        assertTrue(SideScreenHost.await(() -> handedToPage(videoWeb) != null));
        assertTrue(handedToPage(videoWeb).contains("http://127.0.0.1:9/video/c.mp4"));
        pageCalls(videoWeb, "onRenderFinish");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pageShows(videoWeb);

        Intent link = tapRow(3);
        assertEquals(NewsDetailLinkActivity.class.getName(), link.getComponent().getClassName());
        Activity linkScreen = open(NewsDetailLinkActivity.class, link);
        WebView linkWeb = webView(linkScreen.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/news/5003", shadowOf(linkWeb).getLastLoadedUrl());
        // once loaded, the loading view leaves the page shown under the toolbar
        shadowOf(linkWeb).getWebViewClient().onPageFinished(linkWeb, shadowOf(linkWeb).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        pageShows(linkWeb);
        int[] page = new int[2];
        ((View) linkWeb.getParent()).getLocationInWindow(page);
        assertTrue(!linkScreen.findViewById(R.id.loading_view).isShown() && page[1] >= linkScreen.findViewById(R.id.toolbar).getBottom());
    }

    @Test
    public void longPressingAPhotoOffersToSaveIt() throws Exception {
        NewsDetailPicActivity screen = open(NewsDetailPicActivity.class, tapRow(1));
        final WebView web = webView(screen.getWindow().getDecorView());
        loadsTemplate(web, "detail-pic.html", "injs.save(pic.src)");
        // the page's long press calls the bridge, on the WebView's own thread
        Thread page = new Thread(() -> {
            try {
                pageCalls(web, "save", "http://127.0.0.1:9/pic/a.png");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
        ShadowLooper.idleMainLooper();
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(screen.getWindowManager())).getViews();
        View save = windows.get(windows.size() - 1).findViewById(R.id.btn_save_pic);
        assertTrue(save != null && save.isShown());
    }

    @Test
    public void aLinkInAnArticleOpensInTheBrowser() throws Exception {
        final WebView web = webView(open(NewsDetailActivity.class, tapRow(0)).getWindow().getDecorView());
        loadsTemplate(web, "detail-article.html");
        // the user taps a link in the story's text
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/other-story");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/other-story", browser.getDataString());
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("detail-article.html"));
    }

    @Test
    public void aLoadingDetailShowsTheSpinner() throws Exception {
        final View screen = open(NewsDetailActivity.class, tapRow(0)).getWindow().getDecorView();
        // the detail arrives; until the page has rendered it, the spinner shows in the middle
        assertTrue(SideScreenHost.await(() -> handedToPage(webView(screen)) == null
                && String.valueOf(shadowOf(webView(screen)).getLastLoadedUrl()).endsWith("detail-article.html")));
        View spinner = screen.findViewById(R.id.loading);
        int[] at = new int[2];
        spinner.getLocationInWindow(at);
        assertTrue(spinner.isShown() && spinner.getWidth() > 0 && spinner.getHeight() > 0);
        assertTrue(at[1] > screen.getHeight() / 4 && at[1] < screen.getHeight() * 3 / 4);
    }

    @Test
    public void aFullScreenVideoShowsItsBackControlAndTitle() throws Exception {
        Activity activity = open(NewsDetailVideoActivity.class, tapRow(2));
        WebView web = webView(activity.getWindow().getDecorView());
        // the page's player goes full screen
        shadowOf(web).getWebChromeClient().onShowCustomView(new android.widget.FrameLayout(activity), () -> { });
        ShadowLooper.idleMainLooper();
        View video = activity.findViewById(R.id.videoLayout);
        TextView back = (TextView) video.findViewById(R.id.video_back_iv);
        TextView title = (TextView) video.findViewById(R.id.video_title_tv);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getText().length() > 0);
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
        assertEquals("Video story", title.getText().toString());
        // its back control leaves full screen
        back.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void anUnknownStoryShowsTheErrorView() throws Exception {
        Intent intent = tapRow(0);
        com.ralsadex.mie.launcher.lscreen.support.biz.news.News news =
                (com.ralsadex.mie.launcher.lscreen.support.biz.news.News) intent.getSerializableExtra("news");
        news.contentId = 9999; // the server knows no such story
        intent.putExtra("news", news).putExtra("news_id", 9999L);
        final View screen = open(NewsDetailActivity.class, intent).getWindow().getDecorView();
        assertTrue(SideScreenHost.await(() -> screen.findViewById(R.id.connect_fail_reason_text) != null));
        TextView reason = (TextView) screen.findViewById(R.id.connect_fail_reason_text);
        assertTrue(reason.isShown());
        assertEquals(screen.getContext().getString(R.string.news_load_fail), reason.getText().toString());
    }

    @Test
    public void webScreenShowsItsUrl() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity.class.getName())
                .putExtra("url", "http://127.0.0.1:9/page").putExtra("title", "Page");
        WebView web = webView(open(WebActivity.class, intent).getWindow().getDecorView());
        assertEquals("http://127.0.0.1:9/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aReadNewsIsKeptInTheNewsDatabase() throws Exception {
        Intent intent = tapRow(4); // an article no other test opens
        com.ralsadex.mie.launcher.lscreen.support.biz.news.News news =
                (com.ralsadex.mie.launcher.lscreen.support.biz.news.News) intent.getSerializableExtra("news");
        final com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker tracker =
                com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager.get().getNewsManager().getReaderTracker();
        for (int round = 1; round <= 2; round++) {
            org.robolectric.android.controller.ActivityController<NewsDetailActivity> c =
                    Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
            final WebView web = webView(c.get().getWindow().getDecorView());
            // the detail is there (from the server, then from the database): the page template loads
            assertTrue(SideScreenHost.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("detail-article.html")));
            pageCalls(web, "onFinish");
            assertTrue(SideScreenHost.await(() -> handedToPage(web) != null));
            pageCalls(web, "onRenderFinish");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page is shown: reading begins
            c.pause().stop().destroy(); // reading ends: the record is saved
            final int count = round;
            assertTrue(SideScreenHost.await(() -> tracker.getReadInfo(news) != null && tracker.getReadInfo(news).readCount == count));
        }
        // the second opening took the detail from the database, within the hour
        assertEquals(1, java.util.Collections.frequency(host.news.getRequests(), "/api/news/detail"));
    }

    @Test
    public void closingAPhotoNewsEndsItsReading() throws Exception {
        Intent intent = tapRow(1);
        com.ralsadex.mie.launcher.lscreen.support.biz.news.News news =
                (com.ralsadex.mie.launcher.lscreen.support.biz.news.News) intent.getSerializableExtra("news");
        org.robolectric.android.controller.ActivityController<NewsDetailPicActivity> c =
                Robolectric.buildActivity(NewsDetailPicActivity.class, intent).setup();
        final WebView web = webView(c.get().getWindow().getDecorView());
        assertTrue(SideScreenHost.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("detail-pic.html")));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // reading begins
        c.pause().stop().destroy();
        final com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker tracker =
                com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager.get().getNewsManager().getReaderTracker();
        assertTrue(SideScreenHost.await(() -> tracker.getReadInfo(news) != null));
        // the next news read starts: the photo news is read once, no session of it is left open
        com.ralsadex.mie.launcher.lscreen.support.biz.news.News next = (com.ralsadex.mie.launcher.lscreen.support.biz.news.News)
                tapRow(0).getSerializableExtra("news");
        tracker.beginReading(next, new com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tracker.getReadInfo(news).readCount);
    }
}
