package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * The store's feedback screen, started through the manifest, sending to the store server's
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ThemeStoreServer server;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer().start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void sendIsOfferedForAMessageWithAValidEmailAndReachesTheServer() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        Button send = (Button) activity.findViewById(R.id.btn_feedback_send);
        EditText message = (EditText) activity.findViewById(R.id.et_feedback_msg);
        EditText email = (EditText) activity.findViewById(R.id.et_feedback_email);

        message.setText("icons are blurry");
        email.setText("not-an-email");
        assertFalse(send.isEnabled());
        email.setText("me@example.com");
        assertTrue(send.isEnabled());

        send.performClick();
        assertFalse(send.isEnabled());
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (server.forms("feedback/save").isEmpty() && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        Map<String, String> form = server.forms("feedback/save").get(0);
        assertEquals("icons are blurry", form.get("content"));
        assertEquals("me@example.com", form.get("email"));
    }

    @Test
    public void sendStaysOffWhileTheFeedbackIsOnItsWay() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button send = (Button) activity.findViewById(R.id.btn_feedback_send);
        EditText message = (EditText) activity.findViewById(R.id.et_feedback_msg);
        EditText email = (EditText) activity.findViewById(R.id.et_feedback_email);
        message.setText("icons are blurry");
        email.setText("me@example.com");
        send.performClick();

        // editing while the reply is still out does not offer a second send
        message.setText("icons are blurry and small");
        email.setText("me@example.org");
        assertFalse(send.isEnabled());
    }

    @Test
    public void anAddressWithoutADomainIsRefused() {
        assertFalse(FeedbackActivity.isValidEmail("me@localhost"));
        assertFalse(FeedbackActivity.isValidEmail("me@example.c"));
        assertTrue(FeedbackActivity.isValidEmail("first.last@mail.example.org"));
    }
}
