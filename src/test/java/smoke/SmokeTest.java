package smoke;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void resources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("app name", app.getString(com.ralsadex.clean.plugin.R.string.app_name));
        assertEquals("clean plugin boost speed up", app.getString(com.ralsadex.clean.plugin.R.string.clean_plugin_boost_speed_up));
        assertEquals(app.getResources().getIdentifier("red", "color", app.getPackageName()), com.ralsadex.settings.R.color.red);
    }
}
