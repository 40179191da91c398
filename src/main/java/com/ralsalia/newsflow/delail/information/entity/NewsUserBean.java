package com.ralsalia.newsflow.delail.information.entity;

import java.io.Serializable;

/**
 * The column (author) a news item belongs to: its id (positive when the column can be opened),
 * title, description and icon.
 */
public class NewsUserBean implements Serializable {
    private int columnId;
    private String title;
    private String descr;
    private String iconUrl;

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
