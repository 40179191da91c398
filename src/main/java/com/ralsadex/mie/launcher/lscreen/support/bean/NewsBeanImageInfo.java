/*
 * Size and address of one news image.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.io.Serializable;

public class NewsBeanImageInfo implements Serializable {
    public String url;
    public int width;
    public int height;
}
