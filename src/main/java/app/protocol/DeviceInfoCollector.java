/*
 * Builds the payload of an iq request, in the namespace returned by getNamespace, from a snapshot
 * of device and network facts. getSegmentData first writes carrier codes, network type, screen
 * size, whether the app is in the background, and the lock screen and wallpaper ids.
 * addNetworkInfo then appends Wi-Fi, telephony, IPv6 and display details to the same
 * NullSafePrefs. Each read of a platform service is guarded, so one failure only drops its own
 * entries. The server's answer is not turned into an object, because convert yields null.
 */
package app.protocol;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfoCollector extends IqRequest
{
    private static final byte[] namespaceBytes = new byte[] {104, 116, 116, 112, 58, 47, 47, 106, 97, 98, 98, 101, 114, 46, 99, 111, 109, 47, 102, 101, 97, 116, 117, 114, 101, 115, 47, 105, 113, 45, 113, 117, 101, 114, 121, 47, 106, 97, 98, 98, 101, 114, 58, 105, 113, 58, 117, 115, 101, 114, 105, 110, 102, 111};
    private final Logger log = LoggerFactory.getLogger(DeviceInfoCollector.class);

    @Override
    protected String getNamespace()
    {
        return "http://jabber.com/features/iq-query/jabber:iq:userinfo";
    }

    @Override
    protected Transport getSegmentData()
    {
        NullSafePrefs entryList = new NullSafePrefs();

        entryList.appendTextElement("mnc", AppContext.getDeviceConfig().getMnc());
        entryList.appendTextElement("mcc", AppContext.getDeviceConfig().getMcc());
        entryList.appendTextElement("network_type", "" + AppContext.getDeviceConfig().getNetworkType());
        entryList.appendTextElement("screen_width", String.valueOf(AppContext.getDeviceConfig().getWidthPixels()));
        entryList.appendTextElement("screen_height", String.valueOf(AppContext.getDeviceConfig().getHeightPixels()));
        // "background" is the negation of DeviceUtils.isWrapperActivityTop, so it is "true" when
        // that activity is not on top.
        entryList.appendTextElement("background", String.valueOf(!DeviceUtils.isWrapperActivityTop(AppContext.getContext())));
        entryList.appendTextElement("lockscreen_id", DeviceUtils.getCurrentLockScreenId());
        entryList.appendTextElement("wallpaper_id", getWallpaperId());

        addNetworkInfo(entryList);
        return entryList;
    }

    /**
     * Returns "0" when DeviceUtils reports the wallpaper as not active; otherwise it returns the
     * id from WallpaperIds.
     */
    public String getWallpaperId() {

        return DeviceUtils.isWallpaperActive(app.protocol.LoggerFactory.getContext()) ? WallpaperIds.getWallpaperId(): "0" ;
    }

    @Override
    public Object convert(ResponseReader response)
    {
        return null;
    }

    private void addNetworkInfo(NullSafePrefs entries)
    {
        try
        {
            // A failure reading Wi-Fi is logged as a missing permission and skips only the bssid
            // entry; the telephony and later sections still run.
            WifiManager wifi = (WifiManager)AppContext.getContext().getSystemService("wifi");

            if (wifi != null)
            {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null)
                    entries.appendTextElement("bssid", info.getBSSID());
            }
        }
        catch (Exception e)
        {
            log.error("not have permission");
        }
        // Each telephony getter has its own try, so an exception from one of them, such as a
        // permission check, drops just that entry and the remaining entries are still appended.
        TelephonyManager telephony = (TelephonyManager)AppContext.getContext().getSystemService("phone");

        if (telephony != null)
        {
            try
            {
                entries.appendTextElement("network_operator_name", telephony.getNetworkOperatorName());
            }
            catch (Exception e)
            {
                log.error(e);
            }
            try
            {
                entries.appendTextElement("sim_operator", telephony.getSimOperator());
            }
            catch (Exception e)
            {
                log.error(e);
            }
            try
            {
                entries.appendTextElement("sim_state", telephony.getSimState() + "");
            }
            catch (Exception e)
            {
                log.error(e);
            }
            try
            {
                entries.appendTextElement("device_software_version", telephony.getDeviceSoftwareVersion());
            }
            catch (Exception e)
            {
                log.error(e);
            }
        }
        try
        {
            // Each non-loopback IPv6 address on each interface adds its own "ipv6_address" entry
            // holding the raw address bytes in Base64, so a device with two such addresses yields
            // two entries; IPv4 addresses are skipped.
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface ni = (NetworkInterface)interfaces.nextElement();
                Enumeration addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    InetAddress address = (InetAddress)addresses.nextElement();
                    if ((!address.isLoopbackAddress()) && ((address instanceof Inet6Address)))
                    {
                        byte[] data = address.getAddress();
                        if (data != null)
                        {
                            entries.appendTextElement("ipv6_address", Base64.encodeToString(data));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            log.error(e);
        }
        // Display metrics come from the default display and are sent as the DisplayMetrics
        // toString text, not as separate fields.
        WindowManager windowsManager = (WindowManager)AppContext.getContext().getSystemService("window");

        if (windowsManager != null)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            windowsManager.getDefaultDisplay().getMetrics(metrics);
            entries.appendTextElement("display_metrics", metrics.toString());
        }
    }
}
