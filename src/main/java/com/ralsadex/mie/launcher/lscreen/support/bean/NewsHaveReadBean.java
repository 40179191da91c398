package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * Marks one news item (by its list id) as read; stored in the screen's database.
 */
public class NewsHaveReadBean implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey(column = "id")
    private long id;

    public NewsHaveReadBean() {
    }

    public NewsHaveReadBean(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
