/*
 * Lets plugin records cross process boundaries as Parcelables. Id, package name and version are
 * written as strings, followed by the nested file record. The Parcel constructor reads them back
 * in that same order.
 */
package com.selrorix.common.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorix.common.lib.data.other.FileDataParcelable;

import app.protocol.PluginData;

public class PluginDataParcelable extends PluginData implements Parcelable {

    /**
     * Used by Android to rebuild instances and arrays from a Parcel. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PluginDataParcelable> CREATOR = new Parcelable.Creator<PluginDataParcelable>() {
        @Override
        public PluginDataParcelable createFromParcel(Parcel in) {
            return new PluginDataParcelable(in);
        }

        @Override
        public PluginDataParcelable[] newArray(int size) {
            return new PluginDataParcelable[size];
        }
    };
    private FileDataParcelable fileData;

    public void setFileData(FileDataParcelable fileData) {
        this.fileData = fileData;
    }

    public PluginDataParcelable() {
        // The no-argument constructor starts with an empty file record, so fileData is non-null
        // until a setter or parcel read replaces it.
        this.fileData = new FileDataParcelable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(getId());
        out.writeString(getPackageName());
        out.writeString(getVersion());
        // Must stay last, matching the read order in the Parcel constructor.
        out.writeParcelable(fileData, 1);
    }

    public PluginDataParcelable(Parcel in) {
        this.setId(in.readString());
        this.setPackageName(in.readString());
        this.setVersion(in.readString());
        // FileDataParcelable's class loader lets the nested parcelable be instantiated. If a null
        // was written, fileData becomes null.
        this.setFileData((FileDataParcelable) in.readParcelable(FileDataParcelable.class
                .getClassLoader()));
    }
}
