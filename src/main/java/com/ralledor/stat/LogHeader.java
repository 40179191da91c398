/*
 * Describes the device and app for every log message: ids, versions, locale, model, network,
 * screen size, location and MAC address, all as strings except lng and lat. buildAll fills every
 * field. buildFixed fills only the values that stay the same, and buildChanged later refreshes the
 * timestamp and retries the ids that were unavailable. toJSON and parseJSON map each field to a
 * key of the same name, and the copy constructor duplicates a header for LogMessage.
 */
package com.ralledor.stat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralledor.sdk.Setting;
import com.ralledor.sdk.Version;
import com.ralledor.util.NotProguard;
import com.ralledor.util.SystemUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class LogHeader{
	public String imei;
	public String app_version;
	public String app_version_code;
	public String sdk_version_code;
	public String sdk_version;
	public String lang;
	public String source;
	public String os_version;
	public String system_setting_area;
	public String model;
	public String brand;
	public String timestamp;
	public String appid;
	public String imsi;
	public String network;
	public String heightXwidth;
	public String androidid;
	public double lng;
	public double lat;
	public String mac;
	
	public LogHeader() {}
	
	/**
	 * Field-by-field copy; the fields are immutable strings and primitives, so later changes to
	 * either header do not affect the other.
	 */
	LogHeader(LogHeader h) {
		this.imei = h.imei;
		this.app_version = h.app_version;
		this.app_version_code = h.app_version_code;
		this.sdk_version_code = h.sdk_version_code;
		this.sdk_version = h.sdk_version;
		this.lang = h.lang;
		this.source = h.source;
		this.os_version = h.os_version;
		this.system_setting_area = h.system_setting_area;
		this.model = h.model;
		this.brand = h.brand;
		this.timestamp = h.timestamp;
		this.appid = h.appid;
		this.imsi = h.imsi;
		this.network = h.network;
		this.heightXwidth = h.heightXwidth;
		this.androidid = h.androidid;
		this.lng = h.lng;
		this.lat = h.lat;
		this.mac = h.mac;
	}

	/**
	 * Any JSONException makes the whole result null rather than partly filled. A non-finite lng or
	 * lat is one such case, since org.json rejects NaN and infinities.
	 */
	public JSONObject toJSON(){
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("imei", imei);
			jo.put("app_version", app_version);
			jo.put("app_version_code", app_version_code);
			jo.put("sdk_version_code", sdk_version_code);
			jo.put("sdk_version", sdk_version);
			jo.put("lang", lang);
			jo.put("source", source);
			jo.put("os_version", os_version);
			jo.put("system_setting_area", system_setting_area);
			jo.put("model", model);
			jo.put("brand", brand);
			jo.put("timestamp", timestamp);
			jo.put("appid", appid);
			jo.put("imsi", imsi);
			jo.put("network", network);
			jo.put("heightXwidth", heightXwidth);
			jo.put("androidid", androidid);
			jo.put("lng", lng);
			jo.put("lat", lat);
			jo.put("mac", mac);

		} catch (JSONException e) {
			return null;
		}
		
		return jo;
	}

	/**
	 * Missing keys become "" for strings and NaN for lng and lat, and a NaN makes toJSON return
	 * null. Stored messages therefore need both coordinates present.
	 */
	public static LogHeader parseJSON(JSONObject object) {
		LogHeader header = new LogHeader();

		header.imei = object.optString("imei");
		header.app_version = object.optString("app_version");
		header.app_version_code = object.optString("app_version_code");
		header.sdk_version_code = object.optString("sdk_version_code");
		header.sdk_version = object.optString("sdk_version");
		header.lang = object.optString("lang");
		header.source = object.optString("source");
		header.os_version = object.optString("os_version");
		header.system_setting_area = object.optString("system_setting_area");
		header.model = object.optString("model");
		header.brand = object.optString("brand");
		header.timestamp = object.optString("timestamp");
		header.appid = object.optString("appid");
		header.imsi = object.optString("imsi");
		header.network = object.optString("network");
		header.heightXwidth = object.optString("heightXwidth");
		header.androidid = object.optString("androidid");
		header.lng = object.optDouble("lng");
		header.lat = object.optDouble("lat");
		header.mac = object.optString("mac");

		return header;
	}

	/**
	 * Unlike buildAll, this leaves lang, system_setting_area, timestamp and network unset and
	 * skips the location lookup, so the coordinates stay 0.
	 */
	public static LogHeader buildFixed(Context context) {

		LogHeader header = new LogHeader();

		String imei = SystemUtils.getIMEI(context);
		// Missing ids are stored as "0", not left empty. buildChanged relies on this one-character
		// form to know which ids to request again.
		header.imei = TextUtils.isEmpty(imei) ? "0" : imei;

		header.sdk_version_code = Version.BUILD_CODE; 
		header.sdk_version = Version.BUILD; 

		header.app_version_code = ""+SystemUtils.getVersionCode(context); 
		header.app_version = SystemUtils.getVersionName(context); 

		// source takes the app id read by Setting, so it is null if Setting has no id yet. appid
		// itself is a fixed literal.
		header.source = Setting.getAppId();

		header.os_version = ""+Build.VERSION.SDK_INT; 

		header.model = Build.MODEL; 
		header.brand = Build.BRAND; 

		header.appid = "YOUR_APP_ID";

		String imsi = SystemUtils.getSubscriberId(context);
		header.imsi = TextUtils.isEmpty(imsi) ? "0" : imsi;

		header.heightXwidth = SystemUtils.getDpiSize(context);

		String androidid = SystemUtils.getSecureAndroidID(context);
		header.androidid = TextUtils.isEmpty(androidid) ? "0" : androidid;

		header.lng = 0.000;
		header.lat = 0.000;

		String macAddress = SystemUtils.getMacAddress(context);
		header.mac = TextUtils.isEmpty(macAddress) ? "0" : macAddress;

		return header;
	}

	/**
	 * Expects a header from buildFixed or buildAll, whose imei, imsi and androidid are never null,
	 * and updates it in place. Each id is fetched again only while it still holds its
	 * one-character value, and the timestamp is refreshed on every call.
	 */
	public static void buildChanged(Context context, LogHeader header) {

		// a one-character value is the "0" placeholder, so try again
		if(header.imei.length() == 1){
			String imei = SystemUtils.getIMEI(context);
			header.imei = TextUtils.isEmpty(imei) ? "0" : imei;
		}


		if(header.imsi.length() == 1){
			String imsi = SystemUtils.getSubscriberId(context);
			header.imsi = TextUtils.isEmpty(imsi) ? "0" : imsi;
		}

		header.timestamp = ""+System.currentTimeMillis();

		if(header.androidid.length() == 1){
			String androidid = SystemUtils.getSecureAndroidID(context);
			header.androidid = TextUtils.isEmpty(androidid) ? "0" : androidid;
		}
	}

	/**
	 * Builds a complete header in one pass, including the default locale, the current time, the
	 * network type and, where allowed, the last known location.
	 */
	public static LogHeader buildAll(Context context) {

		LogHeader header = new LogHeader();

		String imei = SystemUtils.getIMEI(context);
		header.imei = TextUtils.isEmpty(imei) ? "0" : imei;

		header.sdk_version_code = Version.BUILD_CODE; 
		header.sdk_version = Version.BUILD; 

		header.app_version_code = ""+SystemUtils.getVersionCode(context); 
		header.app_version = SystemUtils.getVersionName(context); 

		// getLanguage and getCountry give short codes such as "en" and "US".
		header.lang = Locale.getDefault().getLanguage();

		header.source = Setting.getAppId();

		header.os_version = ""+Build.VERSION.SDK_INT; 

		header.system_setting_area = Locale.getDefault().getCountry();

		header.model = Build.MODEL; 
		header.brand = Build.BRAND; 

		header.timestamp = ""+System.currentTimeMillis();


		header.appid = "YOUR_APP_ID";

		String imsi = SystemUtils.getSubscriberId(context);
		header.imsi = TextUtils.isEmpty(imsi) ? "0" : imsi;

		header.network = SystemUtils.getNetworkType(context);

		header.heightXwidth = SystemUtils.getDpiSize(context);

		String androidid = SystemUtils.getSecureAndroidID(context);
		header.androidid = TextUtils.isEmpty(androidid) ? "0" : androidid;

		header.lng = 0.000;
		header.lat = 0.000;
		// Coordinates start at 0 and keep that value whenever no location can be read.
		updateGPSLocation(context, header);

		String macAddress = SystemUtils.getMacAddress(context);
		header.mac = TextUtils.isEmpty(macAddress) ? "0" : macAddress;

		return header;
	}
	
	/**
	 * Reads a location only if either location permission is granted and at least one of the GPS
	 * or network providers is on. Otherwise it returns and the header keeps its coordinates.
	 */
	private static void updateGPSLocation(Context context, LogHeader header){
		int permCoarse = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		int permFine = ContextCompat.checkSelfPermission (context,
				Manifest.permission.ACCESS_FINE_LOCATION);
		
		if(permCoarse != PackageManager.PERMISSION_GRANTED 
				&& permFine != PackageManager.PERMISSION_GRANTED)	{
			return;
		}
				
		// 获取位置管理服务
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if(!gps && !network){
			return;
		}
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		 
		// Asks for the best enabled provider that matches fine accuracy at low power, allows cost,
		// and needs no altitude or bearing.
		String provider = locationManager.getBestProvider(criteria, true); 
		
		if(provider == null){
			return;
		}
		
		// Only a cached fix is used and no new location request is made, so a device with no
		// recent fix leaves 0, 0.
		Location location = locationManager.getLastKnownLocation(provider);
		
		if( location != null){
			header.lng = location.getLongitude();
			header.lat = location.getLatitude();
		}
	}
}
