/*
 * Collects device and app facts and caches them in static fields: network type, operator codes and
 * cell identity from the telephony service, version and manifest metadata, and channel, wallpaper
 * and v_id values from an asset file. Operator and cell values load lazily whenever the requested
 * cached value is empty. Package and channel values load through a synchronized refresh guarded by
 * a flag. A single HTTP parameter set and thread-safe connection manager are built on first
 * request and shared. Errors inside the loaders are caught, leaving earlier or default values in
 * place.
 */
package app.protocol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.protocol.NetworkState.NetworkKind;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DeviceInfo {

	private static Logger logger = LoggerFactory.getLogger(DeviceInfo.class);

	/**
	 * Once true, every refreshData call returns at once, so manifest and channel values are read
	 * at most once per process after a successful package lookup.
	 */
	private static boolean initialized = false;
	private static int versionCode = 0;

	/**
	 * versionName is cut to "major.minor" and the three part fields are set only when the name has
	 * at least three dot-separated parts; otherwise the parts stay "".
	 */
	private static String versionName = "";
	private static String patchVersion = "";
	private static String majorVersion = "";
	private static String minorVersion = "";

	/**
	 * Stays null until refreshData runs, then becomes "unknown" unless a running process with this
	 * pid is found.
	 */
	private static String processName = null;
	
	/**
	 * Gets the class name of every activity declared in the package; being a set, repeated names
	 * collapse to one entry.
	 */
	private static Set<String> activityNames = new HashSet<String>();

	// ASCII bytes of HTTP client class and member names; not referenced in this class.
	private static final byte[] ALLOW_ALL_HOSTNAME_VERIFIER = {65, 76, 76, 79, 87, 95, 65, 76, 76, 95, 72, 79, 83, 84, 78,
			65, 77, 69, 95, 86, 69, 82, 73, 70, 73, 69, 82};
	private static final byte[] SSL_SOCKET_FACTORY_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 111, 110, 110, 46, 115, 115, 108, 46, 83, 83, 76, 83, 111, 99, 107, 101, 116, 70, 97, 99,
			116, 111, 114, 121};
	private static final byte[] HTTP_URI_REQUEST_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 108, 105, 101, 110, 116, 46, 109, 101, 116, 104, 111, 100, 115, 46, 72, 116, 116, 112, 85,
			114, 105, 82, 101, 113, 117, 101, 115, 116};
	private static final byte[] EXECUTE_METHOD = {101, 120, 101, 99, 117, 116, 101};
	private static final byte[] KEY_STORE_CLASS = {106, 97, 118, 97, 46, 115, 101, 99, 117, 114, 105, 116, 121, 46, 75,
			101, 121, 83, 116, 111, 114, 101};
	private static final byte[] GET_INSTANCE_METHOD = {103, 101, 116, 73, 110, 115, 116, 97, 110, 99, 101};
	private static final byte[] GET_DEFAULT_TYPE_METHOD = {103, 101, 116, 68, 101, 102, 97, 117, 108, 116, 84, 121, 112,
			101};
	private static final byte[] LOAD_METHOD = {108, 111, 97, 100};
	private static final byte[] SSL_SOCKET_FACTORY_EX_CLASS = {99, 111, 109, 46, 118, 108, 105, 102, 101, 46, 99, 111,
			109, 109, 111, 110, 46, 108, 105, 98, 46, 99, 111, 114, 101, 46, 115, 116, 97, 116, 117, 115, 46, 83, 83, 76,
			83, 111, 99, 107, 101, 116, 70, 97, 99, 116, 111, 114, 121, 69, 120};
	private static final byte[] SET_HOSTNAME_VERIFIER_METHOD = {115, 101, 116, 72, 111, 115, 116, 110, 97, 109, 101, 86,
			101, 114, 105, 102, 105, 101, 114};
	private static final byte[] BASIC_HTTP_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 112, 97, 114, 97, 109, 115, 46, 66, 97, 115, 105, 99, 72, 116, 116, 112, 80, 97, 114, 97, 109,
			115};
	private static final byte[] HTTP_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116, 116,
			112, 46, 112, 97, 114, 97, 109, 115, 46, 72, 116, 116, 112, 80, 97, 114, 97, 109, 115};
	private static final byte[] CONN_MANAGER_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 111, 110, 110, 46, 112, 97, 114, 97, 109, 115, 46, 67, 111, 110, 110, 77, 97, 110, 97, 103,
			101, 114, 80, 97, 114, 97, 109, 115};
	private static final byte[] SET_TIMEOUT_METHOD = {115, 101, 116, 84, 105, 109, 101, 111, 117, 116};
	private static final byte[] SET_MAX_CONNECTIONS_PER_ROUTE_METHOD = {115, 101, 116, 77, 97, 120, 67, 111, 110, 110,
			101, 99, 116, 105, 111, 110, 115, 80, 101, 114, 82, 111, 117, 116, 101};
	private static final byte[] CONN_PER_ROUTE_BEAN_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 111, 110, 110, 46, 112, 97, 114, 97, 109, 115, 46, 67, 111, 110, 110, 80, 101, 114, 82, 111,
			117, 116, 101, 66, 101, 97, 110};
	private static final byte[] SET_MAX_TOTAL_CONNECTIONS_METHOD = {115, 101, 116, 77, 97, 120, 84, 111, 116, 97, 108,
			67, 111, 110, 110, 101, 99, 116, 105, 111, 110, 115};
	private static final byte[] HTTP_CLIENT_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 108, 105, 101, 110, 116, 46, 112, 97, 114, 97, 109, 115, 46, 72, 116, 116, 112, 67, 108,
			105, 101, 110, 116, 80, 97, 114, 97, 109, 115};
	private static final byte[] SET_REDIRECTING_METHOD = {115, 101, 116, 82, 101, 100, 105, 114, 101, 99, 116, 105, 110,
			103};
	private static final byte[] HTTP_PROTOCOL_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104,
			116, 116, 112, 46, 112, 97, 114, 97, 109, 115, 46, 72, 116, 116, 112, 80, 114, 111, 116, 111, 99, 111, 108,
			80, 97, 114, 97, 109, 115};
	private static final byte[] SET_VERSION_METHOD = {115, 101, 116, 86, 101, 114, 115, 105, 111, 110};
	private static final byte[] SET_CONTENT_CHARSET_METHOD = {115, 101, 116, 67, 111, 110, 116, 101, 110, 116, 67, 104,
			97, 114, 115, 101, 116};
	private static final byte[] UTF8_CHARSET = {85, 84, 70, 45, 56};
	private static final byte[] HTTP_CONNECTION_PARAMS_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104,
			116, 116, 112, 46, 112, 97, 114, 97, 109, 115, 46, 72, 116, 116, 112, 67, 111, 110, 110, 101, 99, 116, 105,
			111, 110, 80, 97, 114, 97, 109, 115};
	private static final byte[] SET_STALE_CHECKING_ENABLED_METHOD = {115, 101, 116, 83, 116, 97, 108, 101, 67, 104, 101,
			99, 107, 105, 110, 103, 69, 110, 97, 98, 108, 101, 100};
	private static final byte[] SET_SO_TIMEOUT_METHOD = {115, 101, 116, 83, 111, 84, 105, 109, 101, 111, 117, 116};
	private static final byte[] SET_CONNECTION_TIMEOUT_METHOD = {115, 101, 116, 67, 111, 110, 110, 101, 99, 116, 105,
			111, 110, 84, 105, 109, 101, 111, 117, 116};
	private static final byte[] SET_USER_AGENT_METHOD = {115, 101, 116, 85, 115, 101, 114, 65, 103, 101, 110, 116};
	private static final byte[] USER_AGENT_VALUE = {65, 110, 100, 114, 111, 105, 100, 32, 99, 108, 105, 101, 110, 116};
	private static final byte[] SET_TCP_NO_DELAY_METHOD = {115, 101, 116, 84, 99, 112, 78, 111, 68, 101, 108, 97, 121};
	private static final byte[] SET_SOCKET_BUFFER_SIZE_METHOD = {115, 101, 116, 83, 111, 99, 107, 101, 116, 66, 117,
			102, 102, 101, 114, 83, 105, 122, 101};
	private static final byte[] SCHEME_REGISTRY_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 99, 111, 110, 110, 46, 115, 99, 104, 101, 109, 101, 46, 83, 99, 104, 101, 109, 101, 82, 101,
			103, 105, 115, 116, 114, 121};
	private static final byte[] PLAIN_SOCKET_FACTORY_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104,
			116, 116, 112, 46, 99, 111, 110, 110, 46, 115, 99, 104, 101, 109, 101, 46, 80, 108, 97, 105, 110, 83, 111,
			99, 107, 101, 116, 70, 97, 99, 116, 111, 114, 121};
	private static final byte[] GET_SOCKET_FACTORY_METHOD = {103, 101, 116, 83, 111, 99, 107, 101, 116, 70, 97, 99, 116,
			111, 114, 121};
	private static final byte[] SCHEME_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116, 116, 112,
			46, 99, 111, 110, 110, 46, 115, 99, 104, 101, 109, 101, 46, 83, 99, 104, 101, 109, 101};
	private static final byte[] HTTP_SCHEME = {104, 116, 116, 112};
	private static final byte[] HTTPS_SCHEME = {104, 116, 116, 112, 115};
	private static final byte[] REGISTER_METHOD = {114, 101, 103, 105, 115, 116, 101, 114};
	private static final byte[] THREAD_SAFE_CLIENT_CONN_MANAGER_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101,
			46, 104, 116, 116, 112, 46, 105, 109, 112, 108, 46, 99, 111, 110, 110, 46, 116, 115, 99, 99, 109, 46, 84,
			104, 114, 101, 97, 100, 83, 97, 102, 101, 67, 108, 105, 101, 110, 116, 67, 111, 110, 110, 77, 97, 110, 97,
			103, 101, 114};
	private static final byte[] X509_HOSTNAME_VERIFIER_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104,
			116, 116, 112, 46, 99, 111, 110, 110, 46, 115, 115, 108, 46, 88, 53, 48, 57, 72, 111, 115, 116, 110, 97, 109,
			101, 86, 101, 114, 105, 102, 105, 101, 114};
	private static final byte[] PROTOCOL_VERSION_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116,
			116, 112, 46, 80, 114, 111, 116, 111, 99, 111, 108, 86, 101, 114, 115, 105, 111, 110};
	private static final byte[] SOCKET_FACTORY_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116, 116,
			112, 46, 99, 111, 110, 110, 46, 115, 99, 104, 101, 109, 101, 46, 83, 111, 99, 107, 101, 116, 70, 97, 99, 116,
			111, 114, 121};
	private static final byte[] CONN_PER_ROUTE_CLASS = {111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 104, 116, 116,
			112, 46, 99, 111, 110, 110, 46, 112, 97, 114, 97, 109, 115, 46, 67, 111, 110, 110, 80, 101, 114, 82, 111,
			117, 116, 101};

	/**
	 * Reports online only for WIFI or MOBILE, so DISCONNECT and UNKNOWN both count as offline.
	 */
	public static boolean isOnline(Context context) {
		NetworkKind currentApn = getNetworkType(context);
		logger.debug("currentApn:{}", currentApn);
		return currentApn == NetworkKind.WIFI || currentApn == NetworkKind.MOBILE;
	}

	/**
	 * Maps the active network to a NetworkKind: DISCONNECT when there is no connectivity service
	 * or no active network, WIFI or MOBILE by type, and UNKNOWN for any other type or when a
	 * Throwable is caught.
	 */
	@SuppressLint("DefaultLocale")
	public static NetworkKind getNetworkType(Context context) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan == null) {
				logger.debug("currentApn: conMan is null");
				return NetworkKind.DISCONNECT;
			}
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info == null) {
				logger.debug("currentApn: info is null");
				return NetworkKind.DISCONNECT;
			}
			NetworkKind apn = NetworkKind.UNKNOWN;
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				apn = NetworkKind.WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				apn = NetworkKind.MOBILE;
				break;
			default:
				break;
			}
			logger.debug("currentApn:{}", apn);
			return apn;
		} catch (Throwable tr) {
			logger.error(LogTag.nibaogang, tr);
		}
		// Reached only after an exception, since every path through the try returns.
		return NetworkKind.UNKNOWN;
	}

	/**
	 * Null until refreshLocation fills them; the getters below re-query the telephony service as
	 * long as their own value is still null or empty.
	 */
	private static String mobileCountryCode;
	private static String mobileNetworkCode;
	private static String locationAreaCode;
	private static String cellId;

	/**
	 * Defaults used until refreshData reads the manifest metadata; values found later in the
	 * channel file overwrite the manifest ones.
	 */
	private static long channelId = 0;
	private static int wallpaperResourceId = 0;
	/**
	 * Replaced by the manifest string when metadata exists; a missing key makes Bundle.getString
	 * return null, so this can become null.
	 */
	private static String resourceType = "normal";
	private static String vId;
	private static String themePackage = null;

	/**
	 * A refresh fills all four location values at once, but while the operator string is too short
	 * this code stays null and each call queries the telephony service again.
	 */
	public static String getMobileCountryCode(Context context) {
		if (TextUtils.isEmpty(mobileCountryCode)) {
			refreshLocation(context);
		}
		return mobileCountryCode;
	}

	public static String getMobileNetworkCode(Context context) {
		if (TextUtils.isEmpty(mobileNetworkCode)) {
			refreshLocation(context);
		}
		return mobileNetworkCode;
	}

	public static String getLocationAreaCode(Context context) {
		if (TextUtils.isEmpty(locationAreaCode)) {
			refreshLocation(context);
		}
		return locationAreaCode;
	}

	/**
	 * Can stay null when the phone reports neither a GSM nor a CDMA location, so every such call
	 * triggers another refresh.
	 */
	public static String getCellId(Context context) {
		if (TextUtils.isEmpty(cellId)) {
			refreshLocation(context);
		}
		return cellId;
	}

	/**
	 * refreshData does the work only on its first successful run; later calls only return the
	 * cached value.
	 */
	public static long getChannelId(Context context) {
		refreshData(context);
		return channelId;
	}

	public static String getResourceType(Context context) {
		refreshData(context);
		return resourceType;
	}

	public static int getWallpaperResourceId(Context context) {
		refreshData(context);
		return wallpaperResourceId;
	}

	public static String getVId(Context context) {
		refreshData(context);
		return vId;
	}
	
	/**
	 * Reads operator codes and cell identity into the static fields, keeping the previous values
	 * for anything the phone does not report.
	 */
	private static void refreshLocation(Context context) {
		logger.warn("refreshLocation");
		try {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager != null) {
				String operator = tManager.getNetworkOperator();
				// The operator string is split as 3 country digits plus the rest, e.g. "31026"
				// gives "310" and "26", "310260" gives "310" and "260". Shorter strings leave both
				// codes unchanged.
				if (operator != null && operator.length() >= 5) {
					mobileCountryCode = operator.substring(0, 3);
					mobileNetworkCode = operator.substring(3);
				}
				// getCellLocation is guarded on its own so a NullPointerException there keeps the
				// operator codes already read and only skips the cell values.
				CellLocation cellLocation = null;
				try {
					cellLocation = tManager.getCellLocation();
				} catch (NullPointerException e) {
					logger.error(LogTag.nibaogang, e);
				}
				// GSM cid and lac are stored as decimal strings; an unknown cell reports -1 and is
				// stored as "-1".
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation local = (GsmCellLocation) tManager.getCellLocation();
					if (local != null) {
						cellId = "" + local.getCid();
						locationAreaCode = "" + local.getLac();
					}
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation local = (CdmaCellLocation) cellLocation;
					locationAreaCode = "" + local.getNetworkId();
					cellId = "" + local.getBaseStationId();
				}
			}
		} catch (Throwable tr) {
			logger.error("read imei error");
		}
		logger.debug("mcc:{},mnc:{},cellId:{},lac:{}", mobileCountryCode, mobileNetworkCode, cellId, locationAreaCode);
	}

	/**
	 * Loads process name, version, manifest metadata, activity names and the channel asset into
	 * static fields; synchronized so concurrent first calls do not parse twice, and skipped
	 * entirely once initialized is true.
	 */
	private static synchronized void refreshData(Context context) {
		logger.warn("[StatusUtil] refreshData context:{}", context);
		if (initialized) {
			return;
		}
		try {
			// The process lookup has its own catch so a failure there, such as a null process
			// list, does not stop the package reading below.
			try {
				int pid = Process.myPid();
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				processName = "unknown";
				for (RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
					if (pi.pid == pid) {
						processName = pi.processName;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Several component types are requested, but only activities and the application
			// metadata are used afterwards.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
							| PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			logger.warn("packageName:{},versionName:{},versionCode:{}", context.getPackageName(), versionName, versionCode);
			// Example: "2.5.13" splits into ["2","5","13"], giving versionName "2.5", major "2",
			// minor "5", patch "13"; "2.5" has two parts and leaves versionName and the parts
			// unchanged.
			if (versionName != null) {
				String[] v = versionName.split(Pattern.quote("."));
				logger.warn("v.length:{}", v.length);
				if (v.length > 2) {
					logger.warn("v[0]:{},v[1]:{},v[2]:{}", v[0], v[1], v[2]);
					versionName = v[0] + "." + v[1];
					majorVersion = v[0];
					minorVersion = v[1];
					patchVersion = v[2];
				}
			}
			Bundle meta = packageInfo.applicationInfo.metaData;
			if (meta != null) {
				// Each key has its own try so one bad value does not skip the rest; a missing int
				// key makes getInt return 0, which replaces the default.
				try {
					resourceType = meta.getString("package_resource_type");
				} catch (Exception e) {
				}
				try {
					wallpaperResourceId = meta.getInt("wallpaper_resource_id");
				} catch (Exception e) {
				}
				try {
					channelId = meta.getInt("channel_id");
				} catch (Exception e) {
				}
				try {
					themePackage = meta.getString("theme_pkg");
				} catch (Exception e) {
				}
			}

			ActivityInfo[] activities = packageInfo.activities;
			if (activities != null) {
				try {
					for (ActivityInfo info : activities) {
						logger.debug(info.name);
						activityNames.add(info.name);
					}
				} catch (Exception ex) {
					logger.error(LogTag.nibaogang, ex);
				}
			}

			// Set before the channel file is read, so a missing or malformed channel file is not
			// retried; an exception before this line leaves the flag false and the next call
			// starts over.
			initialized = true;

			// Tries the first asset path and falls back to the second only when the first is
			// absent.
			byte[] bytes = readChannelFile(context, "fenrovel/local/channels.xml");
			if (bytes == null) {
				bytes = readChannelFile(context, "fenrovel/local/channles.xml");
			}
			if (bytes == null) {
				logger.debug("channel: file is null");
				return;
			}

			String str = ByteCodec.decodeUtf8(bytes);

			// The "<channle>" tag is checked before "<channel>"; both opening tags are 9
			// characters, so +9 starts right after them, e.g. "<channel>42</channel>" gives "42"
			// and channelId 42, with 0 passed as the fallback for text that does not parse.
			int a = str.indexOf("<channle>");
			int b = str.indexOf("</channle>");
			logger.warn("a:{},b:{}", a, b);
			// Only the first occurrence of each tag counts; if a closing tag comes before its
			// opening tag, substring throws and the outer catch ends parsing, leaving the later
			// fields as they were.
			if (a != -1 && b != -1) {
				channelId = StringUtils.parseLongOrDefault(str.substring(a + 9, b), 0L);
			} else {
				int g = str.indexOf("<channel>");
				int h = str.indexOf("</channel>");
				logger.warn("g:{},h:{}", g, h);
				if (g != -1 && h != -1) {
					channelId = StringUtils.parseLongOrDefault(str.substring(g + 9, h), 0L);
				}
			}

			// "<paper_id>" is 10 characters long, so +10 skips exactly the opening tag; a found
			// value replaces the manifest wallpaper id.
			int a2 = str.indexOf("<paper_id>");
			int b2 = str.indexOf("</paper_id>");
			if (a2 != -1 && b2 != -1) {
				wallpaperResourceId = StringUtils.parseIntOrDefault(str.substring(a2 + 10, b2), 0);
			}

			// "<v_id>" is 6 characters; the text between the tags is kept as is, without trimming
			// or number parsing.
			int a3 = str.indexOf("<v_id>");
			int b3 = str.indexOf("</v_id>");
			if (a3 != -1 && b3 != -1) {
				vId = str.substring(a3 + 6, b3);
			}

			logger.debug("channel:{} wallpaper_resource_id:{} v_id:{} {}", channelId, wallpaperResourceId, vId, str);
		} catch (Throwable tr) {
			logger.error(LogTag.nibaogang, tr);
		}
	}

	/**
	 * Returns the asset bytes, decrypted when they carry the expected marker, or null when the
	 * asset does not exist; other I/O errors propagate to the caller.
	 */
	private static byte[] readChannelFile(Context context, String channelPath) throws IOException {
		InputStream is = null;
		try {
			is = openAssetStream(context, channelPath);
			logger.debug("read assets path:{}, is={}", channelPath, is);
			if (is == null) {
				return null;
			}
			// The whole asset is read; 10 KB is only the chunk size, not a limit on file length.
			byte[] map = readStream(is, 10 * 1024);
			if (CipherUtil.isEncrypted(map, "08310109")) {
				try {
					// A failed decryption is ignored and the raw bytes are returned instead, which
					// the tag search then treats as plain text.
					map = CipherUtil.decrypt(map, "CHANNEL_FILE_KEY_PLACEHOLDER", "08310109");
				} catch (Exception e) {
				}
			}
			return map;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	private static Object connectionManager;
	private static HttpParams cachedParams;
	private static Object httpParams;

	/**
	 * Builds the shared HTTP parameters and connection manager once; synchronized so callers
	 * racing on first use get one manager, and retried on the next call if an earlier attempt left
	 * either field null.
	 */
	private static synchronized void initHttpClient() {
		if (cachedParams != null && connectionManager != null) {
			return;
		}
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			// httpParams is published before the remaining setup, so after a later failure
			// getHttpParams can return a partly configured object while getConnectionManager
			// returns null.
			httpParams = new BasicHttpParams();
			HttpParams params = (HttpParams) httpParams;

			// The pool wait limit is 10 s, with at most 100 connections per route and 300 in
			// total.
			ConnManagerParams.setTimeout(params, 1000 * 10);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
			ConnManagerParams.setMaxTotalConnections(params, 300);

			HttpClientParams.setRedirecting(params, true);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			// Reads time out after 20 s of silence and connection setup after 30 s; stale checking
			// is off and Nagle's algorithm is disabled via TCP_NODELAY.
			HttpConnectionParams.setSoTimeout(params, 1000 * 20);
			HttpConnectionParams.setConnectionTimeout(params, 1000 * 30);
			HttpProtocolParams.setUserAgent(params, "Android client");
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpConnectionParams.setSocketBufferSize(params, 10 * 1024);
			// Only plain HTTP is registered.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			logger.warn("ThreadSafeClientConnManager init");
			// The manager is created last, so cachedParams is set only when the whole setup
			// succeeded.
			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			cachedParams = params;
		} catch (Exception e) {
			logger.error(LogTag.nibaogang, e);
		}
	}

	/**
	 * Reads the stream to its end in bufferSize chunks and returns all bytes, or null for a null
	 * stream; the stream is closed in every case, including on exceptions.
	 */
	public static byte[] readStream(InputStream is, int bufferSize) throws IOException {
		if (is == null) {
			return null;
		}
		logger.error("readBytesInputStream {}", is);
		try {
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			// bufferSize must be positive: with a zero-length array read returns 0, never -1, and
			// the loop would not end.
			byte data[] = new byte[bufferSize];
			int count;
			while ((count = is.read(data)) != -1) {
				bais.write(data, 0, count);
			}
			return bais.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * Opens an asset by path, turning only FileNotFoundException into a null result so callers can
	 * try another path.
	 */
	private static InputStream openAssetStream(Context context, String path) throws IOException {
		logger.debug("PhoneFileUtil] readAssetsStream path = {}", path);
		try {
			AssetManager assetManager = context.getAssets();
			return assetManager.open(path);
		} catch (final FileNotFoundException e) {
			logger.debug("PhoneFileUtil] readAssetsStream e = {}");
			return null;
		}
	}

	/**
	 * Triggers lazy setup first; may return null or a partly configured object when setup failed.
	 */
	public static HttpParams getHttpParams() {
		initHttpClient();
		return (HttpParams) httpParams;
	}

	/**
	 * Triggers lazy setup first; returns null when setup failed, and the next call tries again.
	 */
	public static ClientConnectionManager getConnectionManager() {
		initHttpClient();
		return (ClientConnectionManager) connectionManager;
	}

}
