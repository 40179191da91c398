package app.protocol;

import com.selrorix.plugin.module.tools.ShellProduct;

/**
 * Tells how the modules are hosted: inside a foreign shell package (ShellProduct set up with a
 * product), or as a system apk product (the host app is installed in the system image).
 */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static boolean isForeignPackage() {
        return ShellProduct.isShell();
    }

    public static boolean isSystemApkProduct() {
        android.content.Context context = ProviderRegistry.getAppContext();
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
