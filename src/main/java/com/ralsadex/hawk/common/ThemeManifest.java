/*
 * Reads a theme's metadata from the XML manifest stored inside a theme zip and carries it between
 * components as a Parcelable. getThemeManifest opens the zip, finds the manifest entry and hands
 * its stream to parserThemeManifest. That method fills the public fields from matching element
 * texts and closes the stream. Any failure ends in null. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, because the parcel holds values by
 * position and not by name.
 */
package com.ralsadex.hawk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeManifest implements Parcelable, NoNeedProguard {
    private static final String TAG = "ThemeManifest";

    private static final String KEY_THEME_NAME_CN = "theme_name_cn";
    private static final String KEY_THEME_NAME_EN = "theme_name_en";
    private static final String KEY_THEME_AUTHOR_CN = "theme_author_cn";
    private static final String KEY_THEME_AUTHOR_EN = "theme_author_en";
    private static final String KEY_THEME_PREVIEW_URLS = "theme_preview_urls";
    private static final String KEY_THEME_PREVIEW_URL = "theme_preview_url";
    private static final String KEY_THEME_SUMMARY_CN = "theme_summary_cn";
    private static final String KEY_THEME_SUMMARY_EN = "theme_summary_en";
    private static final String KEY_THEME_VERSION = "theme_version";
    private static final String KEY_THEME_VERSION_NAME = "theme_version_name";
    private static final String KEY_THEME_UPDATE_TIME = "theme_update_time";
    private static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    private static final String KEY_THEME_THUMB_URI = "theme_thumb_uri";
    /**
     * Entry name looked up inside the zip; if it is absent, getThemeManifest returns null without
     * trying to parse.
     */
    private static final String MANIFEST_PATH = "assets/theme/ThemeManifest.xml";

    public String nameCN;
    public String nameEN;
    public String authorCN;
    public String authorEN;
    public String descriptionCN;
    public String descriptionEN;
    public String thumbUri;
    /**
     * Stays null unless the manifest contains a theme_preview_urls element; each theme_preview_url
     * element after it adds one entry.
     */
    public ArrayList<String> themePreviewUris;
    public long themeUpdateTime;
    public int version;
    public String packageName;
    public String versionName;

    /**
     * Returns null when the zip cannot be opened, when the manifest entry is missing, or when
     * parsing fails. The zip is closed in the finally block on every path.
     */
    public static ThemeManifest getThemeManifest(String path) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            ZipEntry zipEntry = zipFile.getEntry(MANIFEST_PATH);
            if(zipEntry == null) return null;
            // parserThemeManifest reads the entry to the end and closes it before returning, so
            // closing the zip in the finally block afterwards does not cut the read short.
            return parserThemeManifest(zipFile.getInputStream(zipEntry));
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeZipFile(zipFile);
        }
        return null;
    }

    public static ThemeManifest parserThemeManifest(InputStream inputStream) {
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            pullFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = pullFactory.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the document itself.
            xmlPullParser.setInput(inputStream, null);
            int eventType = xmlPullParser.getEventType();
            ThemeManifest themeManifest = new ThemeManifest();
            // Every start tag is compared against each key in turn. Tags that match no key are
            // skipped, and their children are still visited on later loop turns.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    if(KEY_THEME_NAME_CN.equals(xmlPullParser.getName())) {
                        // nextText moves the parser to the matching end tag and returns the text
                        // between the tags. The later getName checks in this pass then see the end
                        // tag's name.
                        themeManifest.nameCN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_NAME_EN.equals(xmlPullParser.getName())) {
                        themeManifest.nameEN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_AUTHOR_CN.equals(xmlPullParser.getName())) {
                        themeManifest.authorCN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_AUTHOR_EN.equals(xmlPullParser.getName())) {
                        themeManifest.authorEN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_VERSION.equals(xmlPullParser.getName())) {
                        // The text must be a plain decimal int; for example "12" gives 12. Text
                        // such as "v1" throws, which the generic catch turns into a null result
                        // for the whole manifest.
                        themeManifest.version = Integer.parseInt(xmlPullParser.nextText());
                    }
                    if(KEY_THEME_VERSION_NAME.equals(xmlPullParser.getName())) {
                        themeManifest.versionName = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_PACKAGE_NAME.equals(xmlPullParser.getName())) {
                        themeManifest.packageName = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_SUMMARY_CN.equals(xmlPullParser.getName())) {
                        themeManifest.descriptionCN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_SUMMARY_EN.equals(xmlPullParser.getName())) {
                        themeManifest.descriptionEN = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_PREVIEW_URLS.equals(xmlPullParser.getName())) {
                        // Creates the list that the following theme_preview_url elements fill. A
                        // second theme_preview_urls element would replace the list and drop the
                        // earlier entries.
                        themeManifest.themePreviewUris = new ArrayList<>(2);
                    }
                    if(KEY_THEME_PREVIEW_URL.equals(xmlPullParser.getName())) {
                        themeManifest.themePreviewUris.add(xmlPullParser.nextText());
                    }
                    if(KEY_THEME_THUMB_URI.equals(xmlPullParser.getName())) {
                        themeManifest.thumbUri = xmlPullParser.nextText();
                    }
                    if(KEY_THEME_UPDATE_TIME.equals(xmlPullParser.getName())) {
                        // Parsed as a long with the same all-or-nothing failure as the version
                        // field.
                        themeManifest.themeUpdateTime = Long.parseLong(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }

            // Fields whose elements never appeared keep their defaults: null for strings and the
            // list, and 0 for version and update time.
            return themeManifest;
        } catch (XmlPullParserException e) {
            Log.w(TAG, "error", e);
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        } catch (Exception e) {
            // Also catches runtime failures such as number parsing errors, so callers only ever
            // see a manifest or null.
            Log.w(TAG, "error", e);
        } finally {
            // The stream belongs to this method once it is passed in, and it is closed whether
            // parsing succeeds or fails.
            Utils.closeSilently(inputStream);
        }
        return null;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    public static final Parcelable.Creator<ThemeManifest> CREATOR = new Parcelable.Creator<ThemeManifest>() {
        @Override
        public ThemeManifest createFromParcel(Parcel parcel) {
            ThemeManifest themeManifest = new ThemeManifest();
            themeManifest.nameCN = parcel.readString();
            themeManifest.nameEN = parcel.readString();
            themeManifest.authorCN = parcel.readString();
            themeManifest.authorEN = parcel.readString();
            themeManifest.descriptionCN = parcel.readString();
            themeManifest.descriptionEN = parcel.readString();
            themeManifest.thumbUri = parcel.readString();
            // The list is always created here, so an object read from a parcel never has a null
            // preview list, even when the sender's list was null.
            themeManifest.themePreviewUris = new ArrayList<>();
            // readStringList fills the given list rather than returning a new one, which is why it
            // is created first.
            parcel.readStringList(themeManifest.themePreviewUris);
            themeManifest.themeUpdateTime = parcel.readLong();
            themeManifest.version = parcel.readInt();
            themeManifest.packageName = parcel.readString();
            themeManifest.versionName = parcel.readString();
            return themeManifest;
        }

        @Override
        public ThemeManifest[] newArray(int i) {
            return new ThemeManifest[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(nameCN);
        parcel.writeString(nameEN);
        parcel.writeString(authorCN);
        parcel.writeString(authorEN);
        parcel.writeString(descriptionCN);
        parcel.writeString(descriptionEN);
        parcel.writeString(thumbUri);
        parcel.writeStringList(themePreviewUris);
        parcel.writeLong(themeUpdateTime);
        parcel.writeInt(version);
        parcel.writeString(packageName);
        parcel.writeString(versionName);
    }
}
