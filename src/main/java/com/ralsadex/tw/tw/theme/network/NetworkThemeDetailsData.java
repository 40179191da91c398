package com.ralsadex.tw.tw.theme.network;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * Plain public-field record of one network theme's details: identity, package, version, title,
 * download URI with checksum, description, preview URIs, author and size.
 */
public class NetworkThemeDetailsData implements NoNeedProguard {
    public String themeId;
    public String packageName;
    public String title;
    public String md5;
    public String downloadUri;
    public String description;
    public String previewUris;
    public int version;
    public String versionName;
    public String author;
    public int size;

}
