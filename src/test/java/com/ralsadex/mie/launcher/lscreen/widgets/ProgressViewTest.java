package com.ralsadex.mie.launcher.lscreen.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading views with their error and empty placeholders. */
@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {

    /** The reason shown by the visible placeholder inflated from a stub. */
    private static CharSequence shownReason(FrameLayout progressView) {
        ViewGroup root = (ViewGroup) progressView.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE
                    && child.findViewById(R.id.connect_fail_reason_text) != null) {
                return ((TextView) child.findViewById(R.id.connect_fail_reason_text)).getText();
            }
        }
        return null;
    }

    @Test
    public void errorShowsItsReason() {
        ProgressView view = new ProgressView(RuntimeEnvironment.getApplication());
        view.loadingBegin();
        view.loadingError("Network down");
        assertEquals(View.GONE, view.findViewById(R.id.include_loading).getVisibility());
        assertEquals("Network down", shownReason(view).toString());
    }

    @Test
    public void emptyStateKeepsTheErrorViewAndItsReason() {
        L1ProgressView view = new L1ProgressView(RuntimeEnvironment.getApplication());
        view.loadingError("Network down");
        view.loadingEmpty("No news");
        assertEquals("No news", shownReason(view).toString());
        view.loadingBegin();
        view.loadingError();
        assertEquals("Network down", shownReason(view).toString());
    }
}
