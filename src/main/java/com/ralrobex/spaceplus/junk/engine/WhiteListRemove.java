/*
 * Keeps two pieces of static state shared by the whole process: a set of junk data types and a
 * flag for whether a scan is running. Every accessor locks on the class, and both set accessors
 * create the set lazily on first use.
 */
package com.ralrobex.spaceplus.junk.engine;

import com.ralrobex.spaceplus.junk.engine.junk.JunkRequest;

import java.util.HashSet;
import java.util.Set;

public class WhiteListRemove {
    public static Set<JunkRequest.EM_JUNK_DATA_TYPE> types = null;

    private static boolean isScanProcess = false;

    /**
     * Returns the live set itself rather than a copy, so any caller that changes it changes what
     * every later caller sees.
     */
    public static synchronized Set<JunkRequest.EM_JUNK_DATA_TYPE> getRemoveWhistList() {
        if (null == types) {
            types = new HashSet<JunkRequest.EM_JUNK_DATA_TYPE>();
        }
        return types;
    }

    public static synchronized void addWhiteList(JunkRequest.EM_JUNK_DATA_TYPE type) {
        if (null == types) {
            types = new HashSet<JunkRequest.EM_JUNK_DATA_TYPE>();
        }
        types.add(type);
    }

    public synchronized static boolean getIsScanProcess() {
        return isScanProcess;
    }

    public synchronized static void setIsScanProcess(boolean isScanProcess) {
        WhiteListRemove.isScanProcess = isScanProcess;
    }
}
