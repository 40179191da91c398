package com.ralsadex.mie.launcher.lscreen.support.sqlite.extra;

/**
 * Groups stored objects of one class: rows are kept per owner and key, so one table can hold
 * several lists (e.g. key "Music" and key "Deleted"). Null owner or key stands for "".
 */
public class Extra {

    private String owner;
    private String key;

    public Extra() {
    }

    public Extra(String owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
