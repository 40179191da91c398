/*
 * Holds one app-store entry as public fields, including a list of payment options, and marks id as
 * the primary-key column for the sqlite annotation layer. toString reports most fields but leaves
 * out buy, lastChangedOn, url and packageStatus.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCenterBean implements Keepable , Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 8359390682721920315L;
	public String appPkg;
	public int buy;
	public int charge;
	public int dldLimit;
	public int dldTimes;
	public String downloadUrl;
	public String lastChangedOn;
	public String iconUrl;
	public String url;
	@PrimaryKey(column = "id")
	public int id;
	public String name;
	public ArrayList<Pay> pays;
	public int priority;
	public String size;
	public int sourceFrom;
	public int star;
	public String summary;
	public String version;
	public byte packageStatus;

	/**
	 * One payment option: a type code plus a PayAttr holding its key, service type, priority,
	 * currency and price.
	 */
	public static class Pay implements Serializable {
		public static class PayAttr implements Serializable {
			public String key;
			public String keySecret;
			public int priority;
			public String serviceType;

			public String crcyCode;
			public String crcySymb;
			public double price;
		}

		public PayAttr payAttr;
		public int type;
	}

	@Override
	public String toString() {
		// The label reads "AppInfo" rather than the class name, so log searches must use that
		// prefix.
		return "AppInfo [appPkg=" + appPkg + ", charge=" + charge
				+ ", dldLimit=" + dldLimit + ", dldTimes=" + dldTimes
				+ ", downloadUrl=" + downloadUrl + ", iconUrl=" + iconUrl
				+ ", id=" + id + ", name=" + name + ", pays=" + pays
				+ ", priority=" + priority + ", size=" + size + ", sourceFrom="
				+ sourceFrom + ", star=" + star + ", summary=" + summary
				+ ", version=" + version + "]";
	}

}
