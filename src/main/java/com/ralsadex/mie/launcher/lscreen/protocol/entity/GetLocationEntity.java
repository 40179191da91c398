package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * The server's estimate of the user's coordinates (from the request's address).
 */
public class GetLocationEntity implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;
    public Data data;

    public static class Data implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public double latitude;
        public double longitude;
    }
}
