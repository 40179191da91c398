package com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo;

/**
 * The update server's answer: status 0 with the newest plugin's data, or another status.
 */
public class Update {

    public int status;
    public String msg;
    public Data data;

    public static class Data {
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        /** 0: optional, 1: forced. */
        public int forceUpdate;
    }
}
