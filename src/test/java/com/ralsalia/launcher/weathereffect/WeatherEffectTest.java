package com.ralsalia.launcher.weathereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather effect's set-up and tear-down around the view it decorates. The drawing itself
 * needs OpenGL ES and RenderScript, which do not run here: only the parts around it are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherEffectTest {

    private final List<String> events = new ArrayList<>();

    private final WeatherEffect.Listener listener = new WeatherEffect.Listener() {
        @Override
        public void onChangeShadowOpacity(float alpha) {
            events.add("opacity " + alpha);
        }

        @Override
        public void onEffectEnded(PointF actualWallpaperOffsets) {
            events.add("ended");
        }

        @Override
        public void onClick() {
            events.add("click");
        }
    };

    @Test
    public void snowDecoratesTheViewWithItsRendererViewAndDestroyPutsTheViewBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View before = new View(activity);
        TextView home = new TextView(activity);
        home.setText("home screen");
        content.addView(before);
        content.addView(home);
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();

        WeatherEffect effect = WeatherEffect.createWeatherEffect(activity, WeatherEffect.WeatherCondition.CLEAR,
                null, home, listener, 0, new PointF(0.5f, 0.5f), new PointF(0.5f, 0.5f), null, null);
        // every condition gets the snowy set-up: the home view moves into a decorator, in its old
        // place, with the renderer's texture view over it
        ViewGroup decorator = (ViewGroup) home.getParent();
        assertTrue(decorator instanceof WeatherDecorator);
        assertSame(decorator, content.getChildAt(1));
        assertTrue(decorator.getChildAt(decorator.getChildCount() - 1) instanceof WeatherTextureView);
        // no frame yet from the renderer: the home view stays on screen
        assertEquals(View.VISIBLE, home.getVisibility());

        // the start runs 20 ms later: it asks the app to drop its own shadows (the snow works
        // from a screenshot without them)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("opacity 0.0", events.get(0));

        decorator.performClick();
        assertTrue(events.contains("click"));

        effect.destroy();
        assertSame(content, home.getParent());
        assertSame(home, content.getChildAt(1));
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("opacity 1.0", events.get(events.size() - 1));
        // destroyed, not ended: the end is told only after a stop
        assertTrue(!events.contains("ended"));
    }

    @Test
    public void theHomeViewGetsItsPaddingBackAfterTheEffect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        TextView home = new TextView(activity);
        home.setText("home screen");
        home.setPadding(10, 20, 30, 40);
        content.addView(home);
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();

        WeatherEffect effect = WeatherEffect.createWeatherEffect(activity, WeatherEffect.WeatherCondition.CLEAR,
                null, home, listener, 0, new PointF(0.5f, 0.5f), new PointF(0.5f, 0.5f), null, null);
        assertTrue(home.getParent() instanceof WeatherDecorator);
        effect.destroy();

        assertSame(content, home.getParent());
        assertEquals(10, home.getPaddingLeft());
        assertEquals(20, home.getPaddingTop());
        assertEquals(30, home.getPaddingRight());
        assertEquals(40, home.getPaddingBottom());
    }
}
