/*
 * Holds one product's name, package and host name, set by init. isShell reports whether a product
 * name has been stored.
 */
package com.selrorix.plugin.module.tools;

import android.util.Log;

/**
 * @Deprecated do not use class.
 */
@Deprecated
public class ShellProduct {
	private static final String TAG = "ShellProduct";

	/** current product name */
	private static String currentProductName;
	/** current product package */
	private static String currentPackageName;
	/** current product host name */
	private static String currentHostName;


	/**
	 * Once a name is stored, further calls return false and keep the first values. Because only
	 * the name is checked, an init with a null name leaves the class unset, and a later init may
	 * still overwrite the package and host.
	 */
	public static boolean init(String productName, String packageName,
			String hostName) {
		if (currentProductName != null) {
			Log.w(TAG, "only can be init once");
			return false;
		}
		currentProductName = productName;
		currentPackageName = packageName;
		currentHostName = hostName;
		return true;
	}

	/**
	 * Returns false before init. After init it compares the stored name to the argument with
	 * case-sensitive equals.
	 */
	public static boolean isEnable(String productName){
		return isShell() && currentProductName.equals(productName);
	}

	public static String getCurrentProductHostName(){
		return currentHostName;
	}

	public static String getCurrentProductPackageName(){
		return currentPackageName;
	}

	public static boolean isShell() {
		return  currentProductName != null;
	}
}
