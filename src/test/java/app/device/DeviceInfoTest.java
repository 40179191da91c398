package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device facts read for requests: the MCC from the SIM operator (cached once found) and the
 * app's version code.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void mccIsTakenFromTheSimOperatorAndCachedOnceFound() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No operator: nothing is cached, so the next lookup reads the SIM again.
        shadowOf(tm).setSimOperator("");
        assertEquals("", DeviceInfo.getMcc(context));
        shadowOf(tm).setSimOperator("x31026");
        assertEquals("310", DeviceInfo.getMcc(context));
        shadowOf(tm).setSimOperator("46000");
        assertEquals("310", DeviceInfo.getMcc(context));
        assertEquals(null, DeviceInfo.getMcc(null));
    }

    @Test
    public void versionCodeComesFromThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int expected = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertEquals(expected, DeviceInfo.getVersionCode(context));
    }
}
