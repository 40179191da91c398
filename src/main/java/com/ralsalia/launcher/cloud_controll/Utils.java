/*
 * Gathers the device details used in signed config requests (SIM or locale country, model,
 * language). It also fills two text views from JSON translation maps, choosing the entry by device
 * language.
 */
package com.ralsalia.launcher.cloud_controll;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Cloud_Utils";

    /**
     * Prefers the SIM's country ISO code and falls back to the default locale's country,
     * uppercased with spaces removed, so "us" becomes "US"; any exception, such as a missing
     * telephony service, gives "".
     */
    public static String getCountryByMcc(Context context){
        String result;
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSimCountryIso();
            if (result == null || result.isEmpty()) {
                result = Locale.getDefault().getCountry();
            }
            if (result != null) {
                result = result.toUpperCase();
            }
        }catch (Exception e){
            result = "";
        }
        return result != null ? result.replace(" ", "") : result;
    }

    /**
     * Returns Build.MODEL with spaces removed, so "Pixel 7" becomes "Pixel7".
     */
    public static String getDeviceModel(){
        String model = android.os.Build.MODEL;
        return model != null ? model.replace(" ","") : model;
    }

    /**
     * Returns the uppercased language code, so "fr" becomes "FR", or "EN" when the locale has
     * none; these are the keys getParseTranslation looks up.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "EN";
        } else {
            language = language.toUpperCase();
        }
        return language;
    }

    /**
     * Expects {"title":{"EN":...,"FR":...},"description":{...}}; each view gets the entry for the
     * device language, else the EN entry. A missing object leaves that view unchanged, and
     * malformed JSON is logged without touching either view.
     */
    public static void getParseTranslation(TextView title, TextView description, String cloudContentString) {
        if (TextUtils.isEmpty(cloudContentString)) {
            return;
        }
        try {
            JSONObject cloudContentJson = new JSONObject(cloudContentString);

            String locale = getLanguage();

            JSONObject titleTrans = cloudContentJson.optJSONObject("title");
            JSONObject descriptionTrans = cloudContentJson.optJSONObject("description");

            if(titleTrans != null) {
                String title_locale = titleTrans.optString(locale);
                title.setText(TextUtils.isEmpty(title_locale) ? titleTrans.optString("EN") : title_locale);
            }
            if(descriptionTrans != null){
                String description_locale = descriptionTrans.optString(locale);
                description.setText(TextUtils.isEmpty(description_locale) ? descriptionTrans.optString("EN") : description_locale);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
