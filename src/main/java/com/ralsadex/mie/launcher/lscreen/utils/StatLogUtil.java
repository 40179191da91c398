/*
 * Builds pipe-separated statistics records, with one method per record type. Each record starts
 * with its type code and a shared header: app version, GMT time from TimeUtils, an empty field,
 * TelephoneManager.getIMEI and getIMSI, a constant "0" and the device model. Type-specific fields
 * follow, mixed with the network status from getNetStatus, the channel,
 * TelephoneManager.getNetworkOpt and the locale. Each method finally removes every "null"
 * substring, so a null argument ends up as an empty field. The records are returned as strings;
 * nothing here sends or stores them.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.Constants;

import java.util.Locale;

public class StatLogUtil {
  
  /**
   * Placed between fields only; the last field of each record has no trailing separator.
   */
  private static final String SEPARATOR = "|";

  /**
   * Record type codes; each is written as the first field of the record its log method builds.
   */
  private static final String ACB = "ACB";
  
  private static final String RFRC = "RFRC";

  private static final String CRC = "CRC";

  private static final String DRC = "DRC";

  private static final String IRC = "IRC";

  private static final String SRC = "SRC";

  private static final String SCRC = "SCRC";

  private static final String ELRC = "ELRC";

  /**
   * Written unchanged into every record, right after the network status.
   */
  private static final String CHANNEL = "TCL";//渠道

  /**
   * Session record with 12 fields: the 8 header fields, then network status, channel,
   * getNetworkOpt and locale.
   */
  public static String logACB() {
    Context context = AppConfigure.getAppContext();
    StringBuffer bf = new StringBuffer();
    bf.append(ACB).append(SEPARATOR);
    // String.valueOf turns a null version into "null", which the final replaceAll then removes.
    bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
    bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
    // This field is always empty but still counted, so the IMEI is the fifth field.
    bf.append("").append(SEPARATOR);
    bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
    bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
    bf.append("0").append(SEPARATOR);
    bf.append(Build.MODEL).append(SEPARATOR);
    bf.append(getNetStatus(context)).append(SEPARATOR);
    bf.append(CHANNEL).append(SEPARATOR);
    bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
    bf.append(context.getResources().getConfiguration().locale.toString());
    // replaceAll removes "null" wherever it appears, which turns null arguments into empty fields;
    // the same text inside any other value is removed as well.
    return  bf.toString().replaceAll("null", "");
  }

  /**
   * Same layout as logACB, with the refresh reason and total time inserted after the model, for 14
   * fields. For example, logRFRC("pull", 1200) puts "pull" in field 9 and "1200" in field 10.
   */
  public static String logRFRC(String refreshreason, long totaltime) {
    Context context = AppConfigure.getAppContext();
    StringBuffer bf = new StringBuffer();
    bf.append(RFRC).append(SEPARATOR);
    bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
    bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
    bf.append("").append(SEPARATOR);
    bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
    bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
    bf.append("0").append(SEPARATOR);
    bf.append(Build.MODEL).append(SEPARATOR);
    bf.append(refreshreason).append(SEPARATOR);
    // Written as a plain decimal number, with no unit conversion.
    bf.append(String.valueOf(totaltime)).append(SEPARATOR);
    bf.append(getNetStatus(context)).append(SEPARATOR);
    bf.append(CHANNEL).append(SEPARATOR);
    bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
    bf.append(context.getResources().getConfiguration().locale.toString());
    return  bf.toString().replaceAll("null", "");
  }

  /**
   * Click record with 17 fields: clicktype follows the model, and pkg, tag, component and version
   * come after the locale. For example, with a null tag, field 15 is empty after the final
   * replaceAll.
   */
  public static String logCRC(String clicktype, String pkg, String tag,String component, String version) {
    Context context = AppConfigure.getAppContext();
    StringBuffer bf = new StringBuffer();
    bf.append(CRC).append(SEPARATOR);
    bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
    bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
    bf.append("").append(SEPARATOR);
    bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
    bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
    bf.append("0").append(SEPARATOR);
    bf.append(Build.MODEL).append(SEPARATOR);
    bf.append(clicktype).append(SEPARATOR);
    bf.append(getNetStatus(context)).append(SEPARATOR);
    bf.append(CHANNEL).append(SEPARATOR);
    bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
    bf.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);
    bf.append(pkg).append(SEPARATOR);
    bf.append(tag).append(SEPARATOR);
    bf.append(String.valueOf(component)).append(SEPARATOR);
    bf.append(version);
    return  bf.toString().replaceAll("null", "");
  }

  /**
   * Same 13-field prefix as logCRC, with clicktype in field 9, then pkg, cl, provider and country
   * code, for 17 fields.
   */
  public static String logDRC(String clicktype, String pkg, String cl,String provider, String localizationCountrycode) {
      Context context = AppConfigure.getAppContext();
      StringBuffer bf = new StringBuffer();
      bf.append(DRC).append(SEPARATOR);
      bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
      bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
      bf.append("").append(SEPARATOR);
      bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
      bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
      bf.append("0").append(SEPARATOR);
      bf.append(Build.MODEL).append(SEPARATOR);
      bf.append(clicktype).append(SEPARATOR);
      bf.append(getNetStatus(context)).append(SEPARATOR);
      bf.append(CHANNEL).append(SEPARATOR);
      bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
      bf.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);
      bf.append(pkg).append(SEPARATOR);
      bf.append(cl).append(SEPARATOR);
      bf.append(provider).append(SEPARATOR);
      bf.append(String.valueOf(localizationCountrycode));
      return  bf.toString().replaceAll("null", "");
  }

  /**
   * Same 13-field prefix, with isduefreshimg in field 9, then pkg, cl and fromSource, for 16
   * fields.
   */
  public static String logIRC(String isduefreshimg, String pkg, String cl,String fromSource) {
      Context context = AppConfigure.getAppContext();
      StringBuffer bf = new StringBuffer();
      bf.append(IRC).append(SEPARATOR);
      bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
      bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
      bf.append("").append(SEPARATOR);
      bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
      bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
      bf.append("0").append(SEPARATOR);
      bf.append(Build.MODEL).append(SEPARATOR);
      bf.append(isduefreshimg).append(SEPARATOR);
      bf.append(getNetStatus(context)).append(SEPARATOR);
      bf.append(CHANNEL).append(SEPARATOR);
      bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
      bf.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);
      bf.append(pkg).append(SEPARATOR);
      bf.append(cl).append(SEPARATOR);
      bf.append(String.valueOf(fromSource));
      return  bf.toString().replaceAll("null", "");
  }

  /**
   * Same 13-field prefix, with issuc in field 9 and comment as the last field, for 14 fields.
   */
  public static String logSRC(String issuc, String comment) {
    Context context = AppConfigure.getAppContext();
    StringBuffer bf = new StringBuffer();
    bf.append(SRC).append(SEPARATOR);
    bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
    bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
    bf.append("").append(SEPARATOR);
    bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
    bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
    bf.append("0").append(SEPARATOR);
    bf.append(Build.MODEL).append(SEPARATOR);
    bf.append(issuc).append(SEPARATOR);
    bf.append(getNetStatus(context)).append(SEPARATOR);
    bf.append(CHANNEL).append(SEPARATOR);
    bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
    bf.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);
    bf.append(comment);
    return  bf.toString().replaceAll("null", "");
  }

  /**
   * Same 13-field prefix, with isopen in field 9 and index written in decimal as field 14; for
   * example, index 3 ends the record with "|3".
   */
  public static String logSCRC(String isopen, int index) {
      Context context = AppConfigure.getAppContext();
      StringBuffer bf = new StringBuffer();
      bf.append(SCRC).append(SEPARATOR);
      bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
      bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
      bf.append("").append(SEPARATOR);
      bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
      bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
      bf.append("0").append(SEPARATOR);
      bf.append(Build.MODEL).append(SEPARATOR);
      bf.append(isopen).append(SEPARATOR);
      bf.append(getNetStatus(context)).append(SEPARATOR);
      bf.append(CHANNEL).append(SEPARATOR);
      bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
      bf.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);
      bf.append(String.valueOf(index));
      return  bf.toString().replaceAll("null", "");
  }

  /**
   * errorlog goes in field 9 and a literal 0 in field 10, and the record ends with the locale, for
   * 14 fields.
   */
  public static String logELRC(String errorlog) {
    Context context = AppConfigure.getAppContext();
    StringBuffer bf = new StringBuffer();
    bf.append(ELRC).append(SEPARATOR);
    bf.append(String.valueOf(Constants.versionName)).append(SEPARATOR);
    bf.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
    bf.append("").append(SEPARATOR);
    bf.append(TelephoneManager.getIMEI()).append(SEPARATOR);
    bf.append(TelephoneManager.getIMSI()).append(SEPARATOR);
    bf.append("0").append(SEPARATOR);
    bf.append(Build.MODEL).append(SEPARATOR);
    bf.append(errorlog).append(SEPARATOR);
    // The constant 0 sits in field 10, the same position logRFRC uses for total time.
    bf.append(0).append(SEPARATOR);
    bf.append(getNetStatus(context)).append(SEPARATOR);
    bf.append(CHANNEL).append(SEPARATOR);
    bf.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);
    bf.append(context.getResources().getConfiguration().locale.toString());
    return  bf.toString().replaceAll("null", "");
  }


    /**
     * Returns "wifi", the lowercased extra info of a non-wifi network, "not_avaible" when nothing
     * is active, or "unknow" when the permission is denied or the extra info is null.
     */
    private static String getNetStatus(Context context) {
        String netType = "unknow";
        // checkCallingOrSelfPermission checks this app when no binder call is in progress; a
        // denial skips ConnectivityManager entirely.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
            netType = "unknow";
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so a network that is available but not yet
            // connected is still classified.
            if (null != network && network.isAvailable()) {
                if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else {
                    String netSubType = network.getExtraInfo();
                    // For mobile data the extra info is usually the APN name, which is lowercased
                    // with the default locale, for example "INTERNET" becomes "internet".
                    netType = netSubType == null ? "unknow" : netSubType.toLowerCase(Locale.getDefault());
                }
            } else {
                netType = "not_avaible";
            }
        }
        return netType;
    }
}
