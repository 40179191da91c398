package com.ralsalia.launcher.sign;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.res.R;
import com.ralsalia.launcher.sign.js.GetSignIdFromJs;
import com.ralsalia.launcher.sign.signview.SignResultView;
import com.ralsalia.launcher.sign.signview.SignWebActivity;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The star-sign card: SignDataUtil fetches the day's fortunes from the (loopback) horoscope
 * server, SignResultView shows the chosen sign, and the sign page (SignWebActivity) changes the
 * sign through its JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    private LauncherServer server;
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        server = new LauncherServer().start();
        System.setProperty("launcher.sign.url", server.url() + "horo");
        System.setProperty("launcher.sign.page.url", server.url() + "sign");
    }

    @After
    public void tearDown() {
        SingletonBase.destroy(SignDataUtil.getInstance());
        System.setProperty("launcher.sign.url", "http://127.0.0.1:9"); // back to the build's loopback setting
        System.setProperty("launcher.sign.page.url", "http://127.0.0.1:9/");
        server.stop();
    }

    private boolean refresh() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        SignDataUtil.getInstance().refreshData(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        return done.await(10, TimeUnit.SECONDS);
    }

    /** Lit stars of one rating row; every row holds five. */
    private static int stars(SignResultView view, int id) {
        LinearLayout row = view.findViewById(id).findViewById(R.id.sign_rate);
        assertEquals(5, row.getChildCount());
        int lit = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.sign_rate_on) {
                lit++;
            }
        }
        return lit;
    }

    @Test
    public void fetchedFortunesShowAndTheSignPageChangesTheSign() throws Exception {
        for (int id = 1; id <= 12; id++) {
            server.addFortune(today, "en", id, id % 5 + 1, 2, 3, 4, "fortune " + id);
        }
        assertTrue(SignDataUtil.getInstance().getNeedRefresh());
        assertTrue(refresh());
        assertFalse(SignDataUtil.getInstance().getNeedRefresh());
        assertEquals("fortune 7", SignDataUtil.getInstance().getSpSignData().getData().getFortunes().get(6).getContent());

        // the sign page comes from the (loopback) page server; its script picks a sign through the bridge
        String html = "<script>signid.getSignIdFromJs(5)</script>";
        server.setSignPage(html);
        SignWebActivity page = Robolectric.buildActivity(SignWebActivity.class).setup().get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        SignResultView result = (SignResultView) LayoutInflater.from(host).inflate(R.layout.sign_result_view, root, false);
        root.addView(result, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        assertEquals("Aries", ((TextView) result.findViewById(R.id.sign_name)).getText().toString());

        WebView web = page.findViewById(R.id.sign_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "sign?"));
        try (java.util.Scanner loaded = new java.util.Scanner(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertEquals(html, loaded.useDelimiter("\\A").next());
        }
        GetSignIdFromJs bridge = (GetSignIdFromJs) shadowOf(web).getJavascriptInterface("signid");
        assertEquals(1, bridge.sendSignIdToJs());
        bridge.getSignIdFromJs(5);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Leo", ((TextView) result.findViewById(R.id.sign_name)).getText().toString());
        assertEquals(5, SignDataUtil.getInstance().getSignId());
        assertEquals(1, stars(result, R.id.rate_general));
        assertEquals(2, stars(result, R.id.rate_love));
        assertEquals(3, stars(result, R.id.rate_money));
        assertEquals(4, stars(result, R.id.rate_career));

        bridge.getSignIdFromJs(13);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SignDataUtil.getInstance().getSignId());
    }

    @Test
    public void withoutServerDataTheBundledFortunesStay() throws Exception {
        assertFalse(refresh());
        assertTrue(SignDataUtil.getInstance().getNeedRefresh());
        assertEquals(12, SignDataUtil.getInstance().getSpSignData().getData().getFortunes().size());
        assertEquals(1, SignDataUtil.getInstance().getSignId());
    }

    @Test
    public void storedAnswerWithTooFewFortunesFallsBackToPlaceholders() throws Exception {
        server.addFortune(today, "en", 1, 5, 5, 5, 5, "only one");
        assertTrue(refresh());
        SignData data = SignDataUtil.getInstance().getSpSignData();
        assertEquals(12, data.getData().getFortunes().size());
        assertEquals(4, data.getData().getFortunes().get(0).getMood());
    }
}
