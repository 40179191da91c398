/*
 * Generic response envelope holding a numeric code, a message and a typed payload.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

import android.support.annotation.Keep;

@Keep
public class Protocol<T> {

    public int code;
    public String msg;
    public T data;

    @Keep
    public static class Empty {

    }
}
