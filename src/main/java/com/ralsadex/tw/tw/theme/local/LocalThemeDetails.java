package com.ralsadex.tw.tw.theme.local;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * The stored details of one local theme, as LocalTDBHelp reads them from the local theme
 * provider. name, author and description are already in the device's language.
 */
public class LocalThemeDetails implements NoNeedProguard {
    public String themeId;
    public int version;
    public String versionName;
    public String localPreviewUri;
    public String name;
    public String author;
    public String description;
    public int themeSize;
    public String filePath;
    public String packageName;
    public String md5;
}
