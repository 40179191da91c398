/*
 * Collects a device profile snapshot for analytics. Screen dpi, IMSI, RAM, storage figures,
 * network, root state, database and size values are passed in as strings, and the CPU type is read
 * from PhoneUtil when the object is created. toJson writes these under their keys together with
 * the event name and a fixed activity flag.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralrobex.spaceplus.util.PhoneUtil;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityEvent extends Event {
	public String mName = "space_useractivity";
	/**
	 * Runs before the constructor body, so each instance takes the CPU type at construction time.
	 */
	public String mCpu = PhoneUtil.getCpuType();
	public String mDpi;		//	屏幕dpi
	public String mImsi;	
	public String mRam;
	public String mSdcard;
	public String mSdcardin;
	public String mSdcardout;
	public String mBulk;
	public String mCompetitor;
	public String mNet;
	public String mRoot;
	public String mActivity;
	public String mDatabase;
	public String mSize;
	public UserActivityEvent(String dpi, String imsi, String ram, String sdcard, String sdcardin, String sdcardout,
			String bulk, String competitor, String net, String root, String database, String size) {
		mDpi = dpi;
		mImsi = imsi;
		mRam = ram;
		mSdcard = sdcard;
		mSdcardin = sdcardin;
		mSdcardout = sdcardout;
		mBulk = bulk;
		mCompetitor = competitor;
		mNet = net;
		mRoot = root;
		mDatabase = database;
		mSize = size;
	}
	/**
	 * The fields are public and mutable, so the JSON reflects their values at call time; org.json
	 * removes a key put with a null value, so null arguments leave their keys out.
	 */
	@Override
	public String toJson() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("eventname", mName);
			jObj.put("dpi", mDpi);
			jObj.put("imsi", mImsi);
			jObj.put("ram", mRam);
			jObj.put("sdcard", mSdcard);
			jObj.put("sdcardin", mSdcardin);
			jObj.put("sdcardout", mSdcardout);
			jObj.put("spacebulk", mBulk);
			jObj.put("competitor", mCompetitor);
			jObj.put("net", mNet);
			jObj.put("root", mRoot);
			jObj.put("cpu", mCpu);
			jObj.put("database", mDatabase);
			jObj.put("size", mSize);
			// Written as the literal "1" on every call, independent of any field.
			jObj.put("activity", "1");
			
		} catch (JSONException e) {
			if (DebugUtils.isDebug()) {
				NLog.printStackTrace(e);
			}
		}
		return jObj.toString();
	}

}
