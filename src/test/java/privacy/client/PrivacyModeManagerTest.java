package privacy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PrivacyModeManagerTest {
    private static final ComponentName SERVICE = new ComponentName(
            "com.ralsalia.privacymode", "com.ralsalia.privacymode.PrivacyModeService");

    private Application app;
    private ShadowApplication shadowApp;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /** Privacy service as another process would serve it: reached only through the binder proxy. */
    private static class RemoteService extends PrivacyModeService.PrivacyModeServiceStub {
        final List<Boolean> requested = new ArrayList<>();
        final boolean fail;

        RemoteService(boolean fail) {
            this.fail = fail;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void applyMode(boolean enabled, IBinder resultBinder) throws RemoteException {
            requested.add(enabled);
            if (fail) {
                throw new RemoteException("mode switch refused");
            }
            PrivacyModeResult.PrivacyModeResultStub.asInterface(resultBinder).reportResult(enabled ? 0 : 2);
        }
    }

    @Test
    public void switchModeWithCallback_bindsServiceReportsResultAndUnbinds() {
        Settings.System.putInt(app.getContentResolver(), "privacy_mode_on", 1);
        RemoteService service = new RemoteService(false);
        shadowApp.setComponentNameAndServiceForBindService(SERVICE, service);

        PrivacyModeManager.getInstance(app).switchModeWithCallback(true, results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SERVICE, shadowApp.getNextStartedService().getComponent());
        assertEquals(Collections.singletonList(true), service.requested);
        assertEquals(Collections.singletonList(0), results);
        // the result binder hands the unbind to the connector's background thread
        shadowOf(PrivacyModeConnector.getHandler().getLooper()).idle();
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }

    @Test
    public void switchMode_failsWhenPrivacyModeOffOrServiceRefuses() {
        RemoteService service = new RemoteService(true);
        shadowApp.setComponentNameAndServiceForBindService(SERVICE, service);
        PrivacyModeManager manager = PrivacyModeManager.getInstance(app);

        // privacy mode off: nothing is bound and the callback never runs
        assertFalse(manager.switchMode(true));
        manager.switchModeWithCallback(false, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
        assertTrue(results.isEmpty());

        // privacy mode on, but the service throws: the callback hears failure (1)
        Settings.System.putInt(app.getContentResolver(), "privacy_mode_on", 1);
        manager.switchModeWithCallback(false, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), service.requested);
        assertEquals(Collections.singletonList(1), results);
    }

    @Test
    public void setFilesPrivate_leavesTheMediaFlagOfAFileThatCouldNotBeLocked() {
        // this device has no file-locking service, so the photo stays visible
        ArrayList<String> files = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"));
        PrivacyModeManager.getInstance(app).setFilesPrivate(app.getPackageName(), files, true);
        for (ShadowContentResolver.UpdateStatement update : shadowOf(app.getContentResolver()).getUpdateStatements()) {
            assertFalse(update.getContentValues().containsKey("tct_is_private"));
        }
    }
}
