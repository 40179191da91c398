/*
 * One e-book entry as public string fields, persisted with id as the primary key in the "beanID"
 * column.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

public class EBooksBean implements Keepable, Serializable {
    /**
     * The Java field is id but the stored column is "beanID", so queries against the table must
     * use that column name.
     */
    @PrimaryKey(column = "beanID")
    public String id;
    public String title;
    public String author;
    public String publisher;
    public String publishingYear;
    public String isbn;
    public String image;
    public String country;
    public String language;
    public String genre;
    public String url;
    public String excerpt;
    public String rating;
}
