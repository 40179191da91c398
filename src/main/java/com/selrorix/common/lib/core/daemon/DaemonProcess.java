/*
 * Gathers the dash-prefixed option names and the native entry points of a helper process library.
 * `loadLibrary` has to succeed before any native method is called, and it passes the logging
 * feature flag to native code once the library is loaded.
 */
package com.selrorix.common.lib.core.daemon;

import com.selrorix.framework.provider.intf.IProguard;

import app.protocol.LogTag;
import app.protocol.FeatureFlag;
import app.protocol.LoggerFactory;

public class DaemonProcess implements IProguard {
    /**
     * Option names all begin with a dash, in the style of command-line switches.
     */
    public static final String COMPAT_VER = "-";
    public static final String KEY_UA_DIR = "-uaDir";
    public static final String KEY_SERVICE_NAME = "-serviceName";
    public static final String KEY_URL = "-url";
    public static final String KEY_SDK_VERSION = "-sdkVersion";
    public static final String KEY_PACKAGE_NAME = "-pkgName";
    public static final String KEY_GUARD_FILE = "-guardFile";
    public static final String KEY_MONITOR_THREAD = "-monitorThread";
    public static final String KEY_PS_FILEPATH = "-psFilePath";
    public static final String KEY_DAEMON_THREAD_NAME = "-daemonThreadName";
    public static final String KEY_BROWSER = "-browser";
    public static final String KEY_MONITOR_UNINSTALL = "-monitorUninstall";

    /**
     * The debug flag is forwarded only when `System.loadLibrary` returns normally; the catch logs
     * a fixed message instead of the exception.
     */
    public static void loadLibrary() {
        try {
            System.loadLibrary("selrorix_ca");
            nativeSetIsDebug(FeatureFlag.log.isEnabled());
        } catch (Exception e) {
            LoggerFactory.getLogger("DaemonProcess").error(LogTag.beibei,
                    "library ca not found.");
        }
    }

    /**
     * Takes the option array as a single argument; each option is named by one of the constants
     * above.
     */
    public static native int nativeStartDaemonProcess(String[] paramArrayOfString);

    public static native void nativeKillDaemonProcess(String paramString);

    public static native void nativeSetIsDebug(boolean isDebug);

    public static native void nativeOnServiceDestroy();
}
