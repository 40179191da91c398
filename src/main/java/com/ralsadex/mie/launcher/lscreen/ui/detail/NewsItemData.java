/*
 * Base for detail list rows. Each row carries a fixed integer type code, which picks its layout
 * and orders rows from smallest to largest.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.support.annotation.NonNull;

public abstract class NewsItemData implements Comparable<NewsItemData> {
    static final int TYPE_TITLE = 0;
    static final int TYPE_CONTENT_PROGRESS = 1;
    static final int TYPE_CONTENT_TEXT = 2;
    static final int TYPE_CONTENT_PIC = 3;
    static final int TYPE_CONTENT_PIC_TEXT = 4;

    static final int TYPE_CONTENT_AD = 5;

    static final int TYPE_CONTENT_GIF = 10;
    static final int TYPE_CONTENT_VIDEO = 11;

    /**
     * Related rows use TYPE_RELATED plus a layout offset, so their codes lie from 102 upward.
     */
    static final int TYPE_SHARE = 100;
    static final int TYPE_RELATED = 102;
    static final int TYPE_RELATED_END = 150;
    static final int TYPE_RELATED_HEADER = 101;


    static final int TYPE_COMMENT_HEADER = 200;
    static final int TYPE_COMMENT_EMPTY = 201;
    static final int TYPE_COMMENT = 202;
    static final int TYPE_COMMENT_FOOTER = 203;


    private final int type;
    public NewsItemData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract Object data();
    public void recycle() {

    }

    @Override
    public int compareTo(@NonNull NewsItemData o) {
        // Sorting is by subtraction, so TYPE_TITLE (0) against TYPE_COMMENT (202) gives -202 and
        // the title sorts first.
        return this.type - o.type;
    }
}
