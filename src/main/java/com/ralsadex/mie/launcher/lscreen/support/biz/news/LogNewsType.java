/*
 * Integer codes 1 to 7 for kinds of news content; several names recur in NewsType with other
 * numbers, for example TYPE_NORMAL is 1 here and 5 there.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

public interface LogNewsType {

    /**
     * 无图文章
     */
    int TYPE_NORMAL = 1;
    /**
     * N图文章
     */
    int TYPE_PIC = 2;
    /**
     * 搞笑
     */
    int TYPE_FUN = 3;
    /**
     * gif
     */
    int TYPE_GIF = 4;
    /**
     * 视频
     */
    int TYPE_VIDEO = 5;
    /**
     * 测评
     */
    int EVALUATION = 6;
    /**
     * 纯文字
     */
    int PURE_TEXT = 7;
}
