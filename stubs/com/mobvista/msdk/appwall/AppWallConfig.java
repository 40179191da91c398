/*
 * Stand-in for the MobVista app-wall configuration: the wall's server address is not part of this
 * build, so the address is empty and requests go nowhere.
 */
package com.mobvista.msdk.appwall;

public class AppWallConfig {
    public static final String WALL_URL = "";
}
