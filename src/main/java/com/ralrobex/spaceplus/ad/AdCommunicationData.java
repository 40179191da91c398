/*
 * A Parcelable value passed through IAdCommunication, carrying a flag byte and an interval.
 * writeToParcel and the Parcel constructor handle the fields in the same order, byte then long,
 * because a Parcel is read by position.
 */
package com.ralrobex.spaceplus.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告数据的传递
 */
public class AdCommunicationData implements Parcelable {


    /**
     * AdCommunicationImpl sets this to 1 when the app-lock ad is loaded and to 0 otherwise.
     */
    public byte cloudOpen = 0;

    public long timeInterval = 0; //广告展示间隔时间

    public AdCommunicationData() {}

    /**
     * A null parcel leaves both fields at 0. The reads must match the write order, or the long
     * would be read from the wrong bytes.
     */
    protected AdCommunicationData(Parcel in) {
        if (in != null) {
            cloudOpen = in.readByte();
            timeInterval = in.readLong();
        }
    }

    public static final Creator<AdCommunicationData> CREATOR = new Creator<AdCommunicationData>() {
        @Override
        public AdCommunicationData createFromParcel(Parcel in) {
            return new AdCommunicationData(in);
        }

        @Override
        public AdCommunicationData[] newArray(int size) {
            return new AdCommunicationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing; the reader then sees no fields for this value.
        if (dest != null) {
            dest.writeByte(cloudOpen);
            dest.writeLong(timeInterval);
        }
    }

    @Override
    public String toString() {
        return "{cloudOpen:" + cloudOpen + ",timeInterval:" + timeInterval + "}";
    }
}
