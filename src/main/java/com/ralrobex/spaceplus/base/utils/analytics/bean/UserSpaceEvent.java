/*
 * Reports storage usage for analytics: used internal, external and app space, the internal and
 * external SD card values, and a bulk value, all passed in as strings. toJson writes them with the
 * event name under fixed keys.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpaceEvent extends Event {
	public String mName = "space_clean_userspace";
	public String mUsedIn;
	public String mUsedOut;
	public String mUsedApp;
	public String mSdcardIn;
	public String mSdcardOut;
	public String mBulk;
	
	public UserSpaceEvent(String usedIn, String usedOut, String usedApp, String sdIn, String sdOut, String bulk) {
		mUsedIn = usedIn;
		mUsedOut = usedOut;
		mUsedApp = usedApp;
		mSdcardIn = sdIn;
		mSdcardOut = sdOut;
		mBulk = bulk;
	}

	/**
	 * A null argument leaves its key out of the output, since org.json removes a key put with a
	 * null value.
	 */
	@Override
	public String toJson() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("eventname", mName);
			jObj.put("usedin", mUsedIn);
			jObj.put("usedout", mUsedOut);
			jObj.put("usedapp", mUsedApp);
			jObj.put("sdcardin", mSdcardIn);
			jObj.put("sdcardout", mSdcardOut);
			jObj.put("spacebulk", mBulk);
		} catch (JSONException e) {
			if (DebugUtils.isDebug()) {
				NLog.printStackTrace(e);
			}
		}
		return jObj.toString();
	}
		
}
