package com.ralsadex.mie.launcher.lscreen.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The button that draws its progress over itself. */
@RunWith(RobolectricTestRunner.class)
public class ProcessButtonTest {

    @Test
    public void newProgressAsksForARedraw() {
        ProcessButton button = new ProcessButton(RuntimeEnvironment.getApplication());
        shadowOf(button).clearWasInvalidated();
        button.setProgress(50);
        assertTrue(shadowOf(button).wasInvalidated());
    }
}
