/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

public class CloudInfo {
    public String country;
    public int function;
    public int id;
    public int status;
    public String versionCode;
}
