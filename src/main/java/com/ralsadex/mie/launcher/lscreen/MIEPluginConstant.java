/*
 * Global switches: DEBUG selects test endpoints; plus parent version.
 */
package com.ralsadex.mie.launcher.lscreen;

public class MIEPluginConstant {
    public static boolean DEBUG =false;
    public static int MIEPluginParentVersion = 103;
}
