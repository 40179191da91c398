package app.protocol;

import com.selrorix.plugin.module.tools.ShellProduct;

/**
 * The product this build is: the shell product's name when hosted by a shell, else the SDK name
 * of the module host (e.g. "selrorix_"); the suffix is the product name without that prefix.
 */
public final class ExtraInfoProvider {
    private static final String PREFIX = "selrorix_";

    private ExtraInfoProvider() {
    }

    public static String getProductName() {
        if (ShellProduct.isShell()) {
            return ShellProduct.getCurrentProductPackageName();
        }
        return AppContext.getInstance() == null ? PREFIX : AppContext.getInstance().getSdkName();
    }

    public static String getProduct() {
        return getProductName();
    }

    public static String getProductSuffix() {
        String name = getProductName();
        if (name == null) {
            return "";
        }
        return name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
    }
}
