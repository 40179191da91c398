/*
 * Holds a card ad whose title, content and background are stored as resource names, not ids. Each
 * getter resolves its name in the app's own package at call time.
 */
package com.ralsalia.launcher.cloud_controll.data;

import android.content.Context;

/**
 * 内嵌的赞助商广告的实体类
 */
public class AdLocalInfo{
    public String type;//表明广告的类型
    public String nameId;//广告对应的标题Id
    public String packageName;//待跳转广告的包名
    public String activityName;//待跳转到的Activity的name
    public String jumptype;//跳转到的类型
    public String keywordsId;//广告内容对应的字符串资源名
    public String backgroundId;//卡片背景图id


    public int getBackground(Context context){
        // getIdentifier returns 0 for an unknown or null name, so a bad backgroundId yields 0, not
        // an exception.
        return context.getResources().getIdentifier(backgroundId,"drawable",context.getPackageName());
    }

    public String getContent(Context context){
        int contentId=context.getResources().getIdentifier(keywordsId,"string",context.getPackageName());
        // If the name does not resolve, contentId is 0 and getString throws
        // Resources.NotFoundException; the same applies to getTitle.
        return context.getString(contentId);
    }

    public String getTitle(Context context){
        int titleId=context.getResources().getIdentifier(nameId,"string",context.getPackageName());
        return context.getString(titleId);
    }
}
