/*
 * Parcels a file record as four strings, in this order: path, URL, length and hash. The Parcel
 * constructor reads them back in the same order, so reordering either side shifts every field.
 * Length travels as a string, not as a number.
 */
package com.selrorix.common.lib.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.FileData;

public class FileDataParcelable extends FileData implements Parcelable {

    public static final Parcelable.Creator<FileDataParcelable> CREATOR = new Parcelable.Creator<FileDataParcelable>() {
        @Override
        public FileDataParcelable createFromParcel(Parcel in) {
            return new FileDataParcelable(in);
        }

        @Override
        public FileDataParcelable[] newArray(int size) {
            return new FileDataParcelable[size];
        }
    };

    public FileDataParcelable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(getPath());
        out.writeString(getUrl());
        out.writeString(getLength());
        out.writeString(getHash());
    }

    public FileDataParcelable(Parcel in) {
        this.setPath(in.readString());
        this.setUrl(in.readString());
        this.setLength(in.readString());
        this.setHash(in.readString());
    }
}
