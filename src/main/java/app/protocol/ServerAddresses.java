/*
 * Supplies a fixed list of server base addresses chosen by release type. It also defines the enum
 * of server kinds used to look up addresses, as StatisticsSender does with stat.
 */
package app.protocol;

import com.selrorix.framework.provider.intf.IStatusProvider;

public class ServerAddresses {

    public static String[] getServerUrls() {

        // A stage release gets a single address and every other release type gets two, in a new
        // array on each call so callers may change it.
        if (AppContext.get().getSystemReleaseType() == IStatusProvider.SystemReleaseType.stage) {
            return new String[]{"http://203.0.113.10/a/ve"};
        } else {
            String[] r = new String[2];
            r[0] = "http://stat.example/a/ve";
            r[1] = "http://203.0.113.20/a/ve";
            return r;
        }
    }

    /**
     * Keys for address lookup; StatisticsSender passes stat to the application's getAddress.
     */
    public enum ServerType {
        front, download, server, stat, stat_url, mall, gateway, sdk
    }

    private static final byte[] encodedFrontUrl = new byte[] { 104, 116, 116,
        112, 58, 47, 47, 101, 49, 46, 51, 103, 109, 105, 109, 111, 46, 99, 111,
        109, 47, 102, 114, 111, 110, 116, 47, 97, 100, 100, 114, 101, 115, 115,
        46, 97, 112, 105 };

    private static final byte[] encodedStageUrl = new byte[] { 104, 116, 116,
        112, 58, 47, 47, 49, 49, 53, 46, 50, 56, 46, 56, 52, 46, 50, 51, 55, 47,
        102, 114, 111, 110, 116, 47, 115, 116, 97, 103, 101, 47, 97, 100, 100,
        114, 101, 115, 115, 46, 97, 112, 105 };

    private static final byte[] encodedBackupUrl = new byte[] { 104, 116, 116,
        112, 58, 47, 47, 98, 49, 46, 51, 103, 109, 105, 109, 111, 46, 99, 111,
        109, 47, 102, 114, 111, 110, 116, 47, 97, 100, 100, 114, 101, 115, 115,
        46, 97, 112, 105 };

    private static final byte[] encodedFallbackUrl = new byte[] { 104, 116, 116,
        112, 58, 47, 47, 49, 49, 55, 46, 49, 51, 53, 46, 49, 54, 55, 46, 56, 52,
        47, 102, 114, 111, 110, 116, 47, 97, 100, 100, 114, 101, 115, 115, 46,
        97, 112, 105 };

}
