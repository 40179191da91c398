/*
 * Records which kinds of app process have been seen, by matching marker substrings in process
 * names and setting static boolean flags. markProcess sets the flags, and only the unknown and
 * applock flags are read back here, through their getters. isAvailable always reports false.
 */
package app.device;

public class ProcessFlags {
	private static boolean accessSeen;
	private static boolean applockSeen;
	private static boolean notifySeen;

	private static final String accessSuffix = ":access";
	private static final String applockSuffix = ":applockLibService";
	private static final String notifySuffix = ":notify";
	private static final String pushSuffix = ":push";
	private static boolean pushSecondarySeen;
	private static boolean pushSeen;
	private static boolean spaceServiceSeen;
	private static final String spaceServiceSuffix = ":spaceservice";
	private static boolean mobvistaSeen;

	private static final String mobvistaSuffix = ":mobvista";

	
	private static boolean unknownSeen;
	

	public static boolean isAvailable() {
		return false;
	}

	/**
	 * Sets exactly one flag per call, picked by the first substring that matches in this order. A
	 * name containing both ":access" and ":push" therefore marks only access, and a name matching
	 * none marks unknown. Flags are never cleared, and a null name throws NullPointerException.
	 */
	public static void markProcess(String processName) {
		if (processName.contains(spaceServiceSuffix))
			spaceServiceSeen = true;
		else if (processName.contains(accessSuffix))
			accessSeen = true;
		else if (processName.contains(pushSuffix))
			pushSeen = true;
		else if (processName.contains(notifySuffix))
			notifySeen = true;
		else if (processName.contains(applockSuffix))
			applockSeen = true;
		else if (processName.contains(mobvistaSuffix)) {
			mobvistaSeen = true;
		} else if (processName.contains(pushSuffix)) {
			pushSecondarySeen = true;
		} else {
			unknownSeen = true;
		}
	}

	public static void initProcess() {
	}

	public static boolean isUnknownProcess() {
		return unknownSeen;
	}

	public static  boolean isApplockProcess() {
        return applockSeen;
    }


	public static void stopProcess() {
	}
}
