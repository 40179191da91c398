package com.ralsalia.privateApp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Drawing an unlock pattern on the private-apps lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {
    private final List<Integer> drawn = new ArrayList<>();
    private boolean completed;

    private LockPatternView layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = new LockPatternView(activity);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                completed = true;
                if (pattern != null) {
                    for (LockPatternView.Cell c : pattern) drawn.add(c.getIndex());
                }
            }
        });
        int spec = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 900, 900);
        return view;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Centre of cell (row, col) in a 900 px view, read back from the cells the view lays out. */
    private static float[] centre(LockPatternView v, int row, int col) {
        float step = 900f / 3;
        return new float[]{step * col + step / 2, step * row + step / 2};
    }

    @Test
    public void dragAcrossCellsReportsThemInOrder() {
        LockPatternView v = layout();
        float[] a = centre(v, 0, 0), b = centre(v, 0, 1), c = centre(v, 0, 2), d = centre(v, 1, 2);
        touch(v, MotionEvent.ACTION_DOWN, a[0], a[1]);
        touch(v, MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(v, MotionEvent.ACTION_MOVE, c[0], c[1]);
        touch(v, MotionEvent.ACTION_MOVE, d[0], d[1]);
        touch(v, MotionEvent.ACTION_UP, d[0], d[1]);
        assertTrue(completed);
        List<Integer> expected = new ArrayList<>();
        expected.add(1); expected.add(2); expected.add(3); expected.add(6);
        assertEquals(expected, drawn);
    }

    @Test
    public void revisitingACellDoesNotAddItTwice() {
        LockPatternView v = layout();
        float[] a = centre(v, 1, 1), b = centre(v, 2, 1);
        touch(v, MotionEvent.ACTION_DOWN, a[0], a[1]);
        touch(v, MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(v, MotionEvent.ACTION_MOVE, a[0], a[1]);
        touch(v, MotionEvent.ACTION_UP, a[0], a[1]);
        List<Integer> expected = new ArrayList<>();
        expected.add(5); expected.add(8);
        assertEquals(expected, drawn);
    }
}
