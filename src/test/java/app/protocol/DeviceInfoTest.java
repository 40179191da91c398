package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.http.conn.ClientConnectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The shared HTTP client set-up: its parameters and connection pool are built once.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void theConnectionPoolAndParamsAreBuiltOnceAndShared() {
        ClientConnectionManager manager = DeviceInfo.getConnectionManager();
        assertNotNull(manager);
        assertSame(DeviceInfo.getHttpParams(), DeviceInfo.getHttpParams());
        assertSame(manager, DeviceInfo.getConnectionManager());
    }

    @Test
    public void aSixDigitOperatorGivesItsCountryAndThreeDigitNetworkCode() {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperator("310260");
        assertEquals("310", DeviceInfo.getMobileCountryCode(context));
        assertEquals("260", DeviceInfo.getMobileNetworkCode(context));
    }
}
