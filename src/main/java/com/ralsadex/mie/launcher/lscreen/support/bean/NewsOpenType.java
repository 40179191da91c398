/*
 * How a news item opens: a type code plus an action, package and activity.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.io.Serializable;

public class NewsOpenType implements Serializable {
    public int type;
    public String action;
    public String packageName;
    public String activity;
}
