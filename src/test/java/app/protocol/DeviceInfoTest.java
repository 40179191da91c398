package app.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.apache.http.conn.ClientConnectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
