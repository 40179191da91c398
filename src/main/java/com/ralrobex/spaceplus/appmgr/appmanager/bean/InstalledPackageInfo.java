/*
 * Parcelable record of an installed app: package name, application info, version, install time,
 * size fields and two selection flags. equals and hashCode both depend only on the package name,
 * so entries for the same package collapse in sets and maps whatever their other fields hold.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, with booleans
 * stored as single bytes. mLastUseTime and mTotalUsedCount are not part of the parcel, so an
 * instance read back holds 0 for them.
 */
package com.ralrobex.spaceplus.appmgr.appmanager.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class InstalledPackageInfo implements Parcelable {
	public String mStrPackName;
	public int mbInstallInSD;
	public String mAppName;
	public String mVersionName;
	public int mVersionCode;

	public ApplicationInfo mAppInfo = null;
	public long mInstallTime = 0l;
	public long mLastUseTime = 0l;
	public int mTotalUsedCount = 0;
	public long mFreqScore;
	public boolean mbLocationAuto = false;
	public long mObbsize = 0;

	public long mCacheSize = 0;
	public long mCodeSize = 0;
	public long mDateSize = 0;
	public long mAppSize = 0;
	public String mStrAppSize = "";

	public boolean checked = false;
	public boolean mMoveChecked=false;
	
	public InstalledPackageInfo(String packagename, ApplicationInfo appinfo) {
		mStrPackName = packagename;
		mAppInfo = appinfo;
	}

	/**
	 * Kept consistent with hashCode so instances can serve as HashMap keys or HashSet elements.
	 */
	public boolean equals(Object anObject) {
		if (anObject == null)
			return false;

		if (anObject instanceof InstalledPackageInfo) {
			InstalledPackageInfo x = (InstalledPackageInfo) anObject;
			// 只要包名一致，就认为是同一个App
			return this.mStrPackName.equals(x.mStrPackName);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Appending only the package name keeps equal objects with equal hashes, as equals
		// requires.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(mStrPackName);
		return builder.hashCode();
	}

	public String toString() {
		return new StringBuilder().append("name:").append(mAppName)
				.append(",installTime:").append(mInstallTime)
				.append(",locationAuto:").append(mbLocationAuto)
				.append(",installInSD:").append(mbInstallInSD).toString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here must match a read in the Parcel constructor at the same position and of
		// the same type, or every later field is misread.
		dest.writeString(this.mStrPackName);
		dest.writeInt(this.mbInstallInSD);
		dest.writeString(this.mAppName);
		dest.writeString(this.mVersionName);
		dest.writeInt(this.mVersionCode);
		dest.writeParcelable(this.mAppInfo, flags);
		dest.writeLong(this.mInstallTime);
		// Encoded as 1 or 0; the reading side treats any nonzero byte as true.
		dest.writeByte(this.mbLocationAuto ? (byte) 1 : (byte) 0);
		dest.writeLong(this.mObbsize);
		dest.writeLong(this.mCacheSize);
		dest.writeLong(this.mCodeSize);
		dest.writeLong(this.mDateSize);
		dest.writeLong(this.mAppSize);
		dest.writeString(this.mStrAppSize);
		dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.mMoveChecked ? (byte) 1 : (byte) 0);
		dest.writeLong(this.mFreqScore);
	}

	protected InstalledPackageInfo(Parcel in) {
		this.mStrPackName = in.readString();
		this.mbInstallInSD = in.readInt();
		this.mAppName = in.readString();
		this.mVersionName = in.readString();
		this.mVersionCode = in.readInt();
		// The ApplicationInfo class loader is passed so the nested Parcelable can be unmarshalled.
		this.mAppInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
		this.mInstallTime = in.readLong();
		this.mbLocationAuto = in.readByte() != 0;
		this.mObbsize = in.readLong();
		this.mCacheSize = in.readLong();
		this.mCodeSize = in.readLong();
		this.mDateSize = in.readLong();
		this.mAppSize = in.readLong();
		this.mStrAppSize = in.readString();
		this.checked = in.readByte() != 0;
		this.mMoveChecked = in.readByte() != 0;
		this.mFreqScore = in.readLong();
	}

	/**
	 * Android locates this static field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<InstalledPackageInfo> CREATOR = new Parcelable.Creator<InstalledPackageInfo>() {
		public InstalledPackageInfo createFromParcel(Parcel source) {
			return new InstalledPackageInfo(source);
		}

		// Returns an array of the given size with every slot null.
		public InstalledPackageInfo[] newArray(int size) {
			return new InstalledPackageInfo[size];
		}
	};
}
