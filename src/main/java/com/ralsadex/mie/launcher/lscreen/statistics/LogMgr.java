/*
 * Process-wide holder for one ILogHandler; the holder class creates the instance when getInstance
 * is first called, and getHandler returns null until setHandler is called.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public class LogMgr {

    private ILogHandler mHandler;

    public static LogMgr getInstance() {
        return LogMgrHolder.INSTANCE;
    }

    public ILogHandler getHandler() {
        return mHandler;
    }

    public void setHandler(ILogHandler handler) {
        mHandler = handler;
    }

    private LogMgr() {
    }

    private static class LogMgrHolder {
        public static final LogMgr INSTANCE = new LogMgr();
    }

}
