/*
 * One row of the hot URL list, either a section title or a URL entry as set by itemType,
 * serializable so that lists can be cached to a file.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import java.io.Serializable;

public class HotUrlItem implements Serializable {
    /**
     * Changing this id makes lists cached earlier fail to deserialize, so getCache returns null.
     */
    private static final long serialVersionUID = 100122547;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_BODY = 3;

    public int itemType;
    public String title;
    public String url;
    public String urlName;
    public String urlDesc;
    public String iconUrl;
    public long urlHotNumber;
    public int bodyIndex;

    /**
     * Values below 1000 are shown as is, and larger ones are rounded to the nearest thousand: 1499
     * gives 1.999, cast to 1, so "1K", while 1500 gives "2K".
     */
    public static String getNumberDescK(long number) {
        if (number < 1000) {
            return "" + number;
        }
        return (int) (number / 1000F + 0.5F) + "K";
    }
}
