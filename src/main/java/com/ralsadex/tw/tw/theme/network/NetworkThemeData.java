package com.ralsadex.tw.tw.theme.network;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.android.gallery3d.util.ChangeDetector;

/**
 * Public-field record for one entry of a network theme list, with an in-place merge that reports
 * whether newer data differs.
 */
public class NetworkThemeData implements NoNeedProguard {
    public static final int THEME_TYPE_HOME = 0;
    public static final int THEME_TYPE_LATEST = 1;

    public static final String DEFAULT_THEME_ID = "null";
    public int themeType;
    public String themeId;
    public String packageName;
    public int version;
    public String title;
    public String thumbUri;
    public int themeIndex;

    /**
     * Each of themeIndex, version, thumbUri, title and themeType takes the detector's merged value
     * from newData; themeId and packageName are neither compared nor copied.
     */
    public boolean isUpdated(NetworkThemeData newData) {
        ChangeDetector detector = new ChangeDetector();
        themeIndex = detector.mergeInt(themeIndex, newData.themeIndex);
        version = detector.mergeInt(version, newData.version);
        thumbUri = detector.mergeString(thumbUri, newData.thumbUri);
        title = detector.mergeString(title, newData.title);
        themeType = detector.mergeInt(themeType, newData.themeType);
    return detector.hasChanges();
    }

}
