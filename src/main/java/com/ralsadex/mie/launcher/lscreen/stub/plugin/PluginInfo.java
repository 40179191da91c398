/*
 * Carries a plugin's install path, loader directories, platform and Android version limits,
 * display data, theme and signatures, and it can pass between components as a Parcelable.
 * writeToParcel and the CREATOR handle the same fields in one fixed order. The copy constructor
 * duplicates an existing record field by field.
 */
package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * @description plugin generic info
 */
public class PluginInfo implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two places shifts every later value.
     */
    public static final Parcelable.Creator<PluginInfo> CREATOR = new Parcelable.Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(Parcel in) {
            final PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.installPath = in.readString();
            pluginInfo.pluginClass = in.readString();
            pluginInfo.nativeLibraryDir = in.readString();
            pluginInfo.dexOptimizeDir = in.readString();
            pluginInfo.minPlatformVersion = in.readInt();
            pluginInfo.maxPlatformVersion = in.readInt();
            pluginInfo.version = in.readInt();
            pluginInfo.versionName = in.readString();
            pluginInfo.pluginName = in.readString();
            pluginInfo.pluginIcon = in.readInt();
            pluginInfo.theme = in.readInt();
            pluginInfo.signatures = in.createTypedArray(Signature.CREATOR);
            pluginInfo.minAndroidVersion = in.readInt();
            pluginInfo.maxAndroidVersion = in.readInt();
            // The package info is read with the class loader of this creator's class.
            pluginInfo.packageInfo = in.readParcelable(this.getClass().getClassLoader());

            return pluginInfo;
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };
    public String packageName;// package name
    public String pluginClass;// main class of plugin
    public String pluginMethodName;
    public Signature[] signatures;
    public String nativeLibraryDir;
    public String dexOptimizeDir;
    public int minPlatformVersion;
    public int maxPlatformVersion;
    public int minAndroidVersion;
    public int maxAndroidVersion;
    public int version;
    public String versionName;
    public String pluginName;
    public int pluginIcon;
    public int theme;
    public String installPath;
    public PackageInfo packageInfo;
    /**
     * Creates an empty instance that is then filled field by field, as the CREATOR does.
     */
    public PluginInfo() {
    }

    /**
     * This is a shallow copy: the signatures array and the packageInfo object are shared with the
     * source record, so a change made through one record shows in the other.
     */
    public PluginInfo(PluginInfo other) {
        installPath = other.installPath;
        pluginClass = other.pluginClass;
        nativeLibraryDir = other.nativeLibraryDir;
        dexOptimizeDir = other.dexOptimizeDir;
        minPlatformVersion = other.minPlatformVersion;
        maxPlatformVersion = other.maxPlatformVersion;
        minAndroidVersion = other.minAndroidVersion;
        maxAndroidVersion = other.maxAndroidVersion;
        version = other.version;
        versionName = other.versionName;
        pluginName = other.pluginName;
        pluginIcon = other.pluginIcon;
        theme = other.theme;
        signatures = other.signatures;
        packageInfo = other.packageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true when installPath is null or empty.
     */
    public boolean isInternal() {
        return TextUtils.isEmpty(installPath);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(installPath);
        dest.writeString(pluginClass);
        dest.writeString(nativeLibraryDir);
        dest.writeString(dexOptimizeDir);
        dest.writeInt(minPlatformVersion);
        dest.writeInt(maxPlatformVersion);
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(pluginName);
        dest.writeInt(pluginIcon);
        dest.writeInt(theme);
        // Written with writeTypedArray so the CREATOR can rebuild the array through
        // Signature.CREATOR; a null array is read back as null.
        dest.writeTypedArray(signatures, flags);
        dest.writeInt(minAndroidVersion);
        dest.writeInt(maxAndroidVersion);
        dest.writeParcelable(packageInfo, flags);
    }
}
