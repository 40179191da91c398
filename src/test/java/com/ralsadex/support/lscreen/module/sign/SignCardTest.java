package com.ralsadex.support.lscreen.module.sign;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.sign.SignDataUtil;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side screen's star-sign card: sliding in fetches the day's fortunes (loopback horoscope
 * server), a tap on the cover plays the draw and shows the sign, and the title button opens the
 * sign picker except while the draw plays.
 */
@RunWith(RobolectricTestRunner.class)
public class SignCardTest {
    private LauncherServer server;

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        server = new LauncherServer().start();
        System.setProperty("launcher.sign.url", server.url() + "horo");
    }

    @After
    public void tearDown() {
        SingletonBase.destroy(SignDataUtil.getInstance());
        System.setProperty("launcher.sign.url", "http://127.0.0.1:9"); // the build's loopback setting
        server.stop();
    }

    @Test
    public void slideInFetchesThenTheCoverTapRevealsTheSign() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int id = 1; id <= 12; id++) {
            server.addFortune(today, "en", id, 3, 3, 3, 3, "fortune " + id);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        SignCard card = new SignCard(host, "sign");
        View view = card.getView();
        root.addView(view);

        card.onSlideIn();
        for (int i = 0; i < 300 && SignDataUtil.getInstance().getNeedRefresh(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(SignDataUtil.getInstance().getNeedRefresh());
        assertEquals(1, server.requests().size());

        View result = view.findViewById(R.id.container_sign_view);
        View change = view.findViewById(R.id.container_sign_change_view);
        view.findViewById(R.id.container_index_view).performClick();
        card.refreshData(null);          // the draw is playing: no picker
        assertEquals(View.GONE, change.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, result.getVisibility());
        assertNull(view.findViewById(R.id.container_index_view));

        card.refreshData(null);
        assertEquals(View.VISIBLE, change.getVisibility());
        assertEquals(View.GONE, result.getVisibility());
    }
}
