package com.ralsalia.launcher.allapps;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

/** The all-apps list; the host rebuilds nothing when told its apps changed. */
public class AlphabeticalAppsList {
    public void onAppsUpdated() {
    }
}
