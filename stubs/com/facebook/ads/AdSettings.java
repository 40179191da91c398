// Stand-in for the Facebook Audience Network SDK: loads no ad and reports that through the
// listener's error callback.
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevices(Collection<String> deviceHashes) {
        if (deviceHashes != null) {
            testDevices.addAll(deviceHashes);
        }
    }
}
