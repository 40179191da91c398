/*
 * Lets a properties file on external storage override basic request parameters in debug builds.
 * configBasicParams loads the file into a static map. cloneBasicParams then overwrites values in a
 * caller's map, but only for keys already there, only when MIEPluginConstant.DEBUG is set and only
 * after a successful load.
 */
package com.ralsadex.mie.launcher.lscreen.stub.utils;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.MIEPluginConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class BasicParamsUtils {
	private static HashMap<String, String> paramsMap;
	
	public static void cloneBasicParams(Map<String, String> basicParams) {
		if(MIEPluginConstant.DEBUG && paramsMap!=null){
			Iterator<String> it = basicParams.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Keys missing from the caller's map are never added, and empty file values were
				// already dropped. For example, "imei=123" in the file replaces an existing "imei"
				// entry but creates none.
				if(paramsMap.containsKey(key) && TextUtils.isEmpty(paramsMap.get(key))==false)
					basicParams.put(key, paramsMap.get(key));
			}
		}
	}
	
	public static void configBasicParams(){
		try {
			File file = new File("/sdcard/basicparams.properties");
			if(file.exists()){
				Properties prop = new Properties();
				InputStream in = new FileInputStream(file);
				try {
					prop.load(in);
				} finally {
					in.close();
				}
				// The map is replaced only when the file exists and loads; otherwise paramsMap
				// keeps its previous value, null at first.
				paramsMap = new HashMap<String, String>();
				loadPropertiesValule(prop, "imsi");
				loadPropertiesValule(prop, "imei");
				loadPropertiesValule(prop, "model");
				loadPropertiesValule(prop, "language");
				loadPropertiesValule(prop, "version_name");
				loadPropertiesValule(prop, "version_code");
				loadPropertiesValule(prop, "screen_size");
				loadPropertiesValule(prop, "network");
				loadPropertiesValule(prop, "os_version_code");
				loadPropertiesValule(prop, "os_version");
				loadPropertiesValule(prop, "expect_server_compress");
				loadPropertiesValule(prop, "CU");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private static void loadPropertiesValule(Properties prop, String key) {
		if (prop != null) {
			String pObj = (String) prop.get(key);
			if (pObj != null && !TextUtils.isEmpty(pObj.toString())) {
				paramsMap.put(key, pObj.toString());
			}
		}
	}
}
