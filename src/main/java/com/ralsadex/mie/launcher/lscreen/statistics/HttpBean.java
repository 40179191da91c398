/*
 * Generic response wrapper holding a numeric code, a typed payload and message text.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public class HttpBean<T> {
    public int code;
    public T data;
    public String msg;
}
