package com.ralsalia.launcher.allapps;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

/** The all-apps sort menu; the host keeps the alphabetical order. */
public class AllAppsDropdownButtonView {
    private static boolean sFrequentOrder;

    public static boolean isFrequentOrder() {
        return sFrequentOrder;
    }
}
