package com.ralsadex.settings.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralsadex.settings.LauncherSetting;
import com.ralsadex.settings.R;
import com.ralsadex.settings.stubserver.FeedbackUploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The settings feedback screens, with the upload going to a loopback feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackUploadServer server;

    @Before
    public void setUp() throws Exception {
        LauncherSetting.init(RuntimeEnvironment.getApplication());
        server = new FeedbackUploadServer().start();
        System.setProperty(FeedbackActivity.FEEDBACK_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(FeedbackActivity.FEEDBACK_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private FeedbackActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra(FeedbackActivity.SOURCE, "settings");
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class, intent);
        return c.setup().get();
    }

    private void fill(FeedbackActivity a, String question, String contact) {
        ((EditText) a.findViewById(R.id.et_question_descript)).setText(question);
        ((EditText) a.findViewById(R.id.et_contact_way)).setText(contact);
    }

    /** Waits for the upload thread, running the main looper so its UI step happens. */
    private void awaitFinishedOrToast(FeedbackActivity a) throws InterruptedException {
        for (int i = 0; i < 100 && !a.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void submitSendsSignedReportAndCloses() throws Exception {
        FeedbackActivity a = start();
        fill(a, "The clock widget freezes", "me@example.org");
        a.findViewById(R.id.feedback_title_submit).performClick();
        awaitFinishedOrToast(a);

        assertEquals(1, server.reports().size());
        Map<String, String> report = server.reports().get(0);
        assertEquals("The clock widget freezes", report.get("description"));
        assertEquals("me@example.org", report.get("contact"));
        assertEquals(a.getPackageName(), report.get("pkg"));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.setting_thx_feedback), ShadowToast.getTextOfLatestToast());
        // the contact is kept for the next report
        assertEquals("me@example.org", com.ralsadex.settings.SettingInfoProvider.getFeedbackContact());
    }

    @Test
    public void invalidInputIsNotSent() {
        FeedbackActivity a = start();
        fill(a, "", "");
        a.findViewById(R.id.feedback_title_submit).performClick();
        assertEquals(a.getString(R.string.setting_tip_empty_question_descript), ShadowToast.getTextOfLatestToast());

        fill(a, "Crash on start", "not-an-email");
        a.findViewById(R.id.feedback_title_submit).performClick();
        assertEquals(a.getString(R.string.setting_tip_email_error), ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports().isEmpty());
        assertTrue(a.findViewById(R.id.feedback_title_submit).isEnabled());
    }

    @Test
    public void failedUploadKeepsInputAndReenablesSubmit() throws Exception {
        server.stop();
        FeedbackActivity a = start();
        fill(a, "Battery drains", "");
        a.findViewById(R.id.feedback_title_submit).performClick();
        assertFalse(a.findViewById(R.id.feedback_title_submit).isEnabled());
        awaitFinishedOrToast(a);

        assertEquals(a.getString(R.string.setting_http_request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.feedback_title_submit).isEnabled());
        assertEquals("Battery drains", ((EditText) a.findViewById(R.id.et_question_descript)).getText().toString());
        server = new FeedbackUploadServer().start();
    }

    @Test
    public void hotQuestionsListsEachTitleWithItsAnswer() {
        HotQuestionsActivity a = Robolectric.buildActivity(HotQuestionsActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.expand_list_view);
        String[] titles = a.getResources().getStringArray(R.array.feedback_hotQuestions_title);
        String[] answers = a.getResources().getStringArray(R.array.feedback_hotQuestions_content);
        assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
        assertEquals(titles[2], list.getExpandableListAdapter().getGroup(2));
        assertEquals(answers[2], list.getExpandableListAdapter().getChild(2, 0));
    }
}
