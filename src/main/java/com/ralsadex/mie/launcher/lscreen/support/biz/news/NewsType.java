package com.ralsadex.mie.launcher.lscreen.support.biz.news;

/**
 * Display types; these differ from LogNewsType, so do not mix the two.
 */
public interface NewsType {
    //无图文章
    int TYPE_NORMAL = 5;
    //N图文章
    int TYPE_PIC = 2;
    //纯文字
    int PURE_TEXT = 1;
    //gif
    int TYPE_GIF = 4;
    //视频
    int TYPE_VIDEO = 3;
    //广告
    int TYPE_ADVER = 6;
}
