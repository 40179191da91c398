/*
 * Holds one parsed push payload. parse fills the public fields from JSON, applying defaults for
 * absent keys and shifting the show and hide times by the device timezone. It also builds the
 * activity Intent, service class name and broadcast action that the message may trigger. The class
 * is Parcelable so it can travel in Intent extras, and writeToParcel and the Parcel constructor
 * have to handle the same fields in the same order.
 */
package com.ralsadex.mibc.library.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Message implements Parcelable
{

    /**
     * Used by Parcel and Intent extras to rebuild a Message through the protected Parcel
     * constructor.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>()
    {
        @Override
        public Message createFromParcel(Parcel in)
        {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size)
        {
            return new Message[size];
        }
    };

    /**
     * The protocolVersion value that MessageFactory maps to this base class.
     */
    static final int MESSAGE_VERSION = 1;

    /**
     * messageType values read by the notification builder; any other value is laid out like
     * MESSAGETYPE_NORMAL.
     */
    public static final int MESSAGETYPE_BIGTEXTSTYLE = 1;
    public static final int MESSAGETYPE_BIGPICTURESTYLE = 2;
    public static final int MESSAGETYPE_HANGUP = 3;
    public static final int MESSAGETYPE_NORMAL = 0;




    /**
     * Boxed and written with writeValue. parse stores -1 when the payload has no id, and the value
     * serves as both the notification id and the PendingIntent request code.
     */
    public Integer id;
    public String title;
    public String content;
    public boolean ring = true;  /* 是否要发出声音 */
    public boolean vibrate = true;   /* 是否震动 */
    public boolean clearable = true; /* 是否可以被手动清除 */
    /**
     * Routing code read by FCMHelper.handleMessage: 1, 0 and 4 have their own handling, and every
     * other value posts a notification.
     */
    public int action = 1; /* activity or notification or data */
    /**
     * The field starts at -1, but payloads that reach parse through MessageFactory always contain
     * a protocolVersion, since a missing one is rejected there.
     */
    public int protocolVersion = -1;
    public boolean nonWifiConfirm = false;


    /* time restriction */
    public long startShowTime = -1; /* 开始显示的时间 */
    /**
     * -1 on either time means unset; parse shifts any other value by the device's raw timezone
     * offset.
     */
    public long endShowTime = -1;  /* 不再显示的时间 */


    public String activity;  /* 对应的activity名字，包括包路径 */
    public Map<String, String> activityExtras = new HashMap<>(); /* activity的extra部分 */

    public String url; /* 要打开的url */

    public Map<String, String> customData = new HashMap<>(); /* 用于发送自定义数据 */

    public String level; /* level等级，为system时通知栏icon和颜色为系统样式，不指定或者指定其他值时为app样式 */
    public boolean showOnLockScreen = true; /* 是否在锁屏上显示，5.0及以上支持 */

    public String iconUrl;
    public String imageUrl;


    /* 是否启动服务 */
    public boolean isStartService = false;

    /**
     * Class name of the service to start within this app's package; null when the payload had no
     * service object, and empty when the object had no action.
     */
    public String startServiceIntent;
    /* 是否启动广播 */
    public boolean isStartBroadcast = false;

    /**
     * Broadcast action string, empty when the payload has no broadcast object or that object has
     * no action.
     */
    public String startBroadcastIntent;

    /**
     * One of the MESSAGETYPE_ constants; parse defaults it to MESSAGETYPE_NORMAL.
     */
    public int messageType;


    /**
     * Built during parse with activityExtras already copied in, and carried through the Parcel
     * with the rest of the message.
     */
    public Intent startActivityIntent; /* 对应的intent 数据 */


    /**
     * Leaves every field at its declared default until parse runs; MessageFactory uses it before
     * calling parse.
     */
    public Message()
    {

    }


    /**
     * Subtracts the raw offset, which excludes daylight saving. With a UTC+8 device zone
     * (28,800,000 ms), a time of 1,000,000,000 becomes 971,200,000. -1 passes through unchanged so
     * it still means unset.
     */
    private long applyTimezoneOffset(long time)
    {
        if (time == -1)
        {
            return time;
        }
        TimeZone zone = TimeZone.getDefault();  /* 获取设备时区 */
        return time - zone.getRawOffset();
    }

    /**
     * SINGLE_TOP reuses an activity already at the top of the task, and NEW_TASK is needed when
     * starting from a non-activity context such as a receiver.
     */
    public static Intent createExplicitIntent(String packageName, String activity)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activity));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createLaunchIntent(Context context)
    {
        String packageName = context.getPackageName();
        // getLaunchIntentForPackage returns null when the app has no launcher activity, and that
        // null is passed back to the caller.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    private void resolveIntentPackage(Intent intent, String packageName)
    {
        // An empty package leaves the intent unrestricted, so any app with a matching filter can
        // resolve it.
        if (!TextUtils.isEmpty(packageName))
        {
            intent.setPackage(packageName);
        }
    }

    /**
     * Builds an intent from an action and categories, with the same launch flags as the explicit
     * variant, optionally restricted to one package.
     */
    Intent createImplicitIntent(String packageName, String action, List<String> categories)
    {
        Intent intent = new Intent();

        intent.setAction(action);
        for (String category : categories)
        {
            intent.addCategory(category);
        }

        resolveIntentPackage(intent, packageName);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected void parse(Context context, JSONObject jsonObject)
    {
        // Every key is optional. Absent string keys become empty strings rather than null, and
        // level becomes "app".
        this.id = jsonObject.optInt("id", -1);

        this.title = jsonObject.optString("title", "");
        this.content = jsonObject.optString("content", "");

        this.ring = jsonObject.optBoolean("ring", true);
        this.vibrate = jsonObject.optBoolean("vibrate", true);
        this.clearable = jsonObject.optBoolean("clearable", true);
        this.action = jsonObject.optInt("action", 1);
        this.protocolVersion = jsonObject.optInt("protocolVersion", 1);
        this.nonWifiConfirm = jsonObject.optBoolean("nonWifiConfirm",false);

        this.startShowTime =
                applyTimezoneOffset(jsonObject.optLong("startShowTime", -1L));
        this.endShowTime =
                applyTimezoneOffset(jsonObject.optLong("endShowTime", -1L));

        this.url = jsonObject.optString("url", "");

        parseIntoMap(customData, jsonObject, "customData");

        this.level = jsonObject.optString("level", "app");
        this.showOnLockScreen = jsonObject.optBoolean("showOnLockScreen", true);

        this.iconUrl = jsonObject.optString("iconUrl", "");
        // The payload key for this field is "imgUrl", not "imageUrl".
        this.imageUrl = jsonObject.optString("imgUrl", "");

        // This must run before resolveStartActivityIntent, which copies activityExtras into the
        // intent it builds. The service and broadcast resolvers below also set isStartService and
        // isStartBroadcast as a side effect.
        parseIntoMap(activityExtras, jsonObject, "activityExtras");

        this.activity = jsonObject.optString("activity", "");
        // Reads the "activity" key from the JSON itself rather than from the field set just above,
        // though both hold the same value.
        this.startActivityIntent = resolveStartActivityIntent(context, jsonObject);


        this.startServiceIntent = resolveStartServiceIntent(context, jsonObject);
        this.startBroadcastIntent = resolveStartBroadcastIntent(context, jsonObject);

        this.messageType = jsonObject.optInt("messageType", MESSAGETYPE_NORMAL);

    }

    void parseIntoMap(Map<String, String> targetMap, JSONObject jsonObject, String key)
    {
        // Accepts the value either as a nested JSON object or as a string holding JSON text: an
        // object {"k":"v"} and the string form of that same text both yield k=v. Values go through
        // optString, so numbers or nested objects are stored as their text. Existing keys are
        // overwritten, a missing key leaves the map untouched, and unparsable text only prints a
        // stack trace.
        if (jsonObject.has(key))
        {
            try
            {
                // 如果是Json格式的数据，则解析;
                JSONObject objs = jsonObject.getJSONObject(key);
                Iterator<String> it = objs.keys();
                while (it.hasNext())
                {
                    String obj_key = it.next();
                    String obj_value = objs.optString(obj_key, "");
                    targetMap.put(obj_key, obj_value);
                }
            } catch (JSONException e)
            {
                // 如果是String类型（String类型的json字符串），则先转换为jsonObject，在解析
                try
                {
                    String temp = jsonObject.getString(key);
                    JSONObject inner = new JSONObject(temp);
                    Iterator<String> it = inner.keys();
                    while (it.hasNext())
                    {
                        String obj_key = it.next();
                        String obj_value = inner.optString(obj_key, "");
                        targetMap.put(obj_key, obj_value);
                    }
                } catch (JSONException exc){
                    exc.printStackTrace();
                }
            }
        }
    }

    protected Intent resolveStartActivityIntent(Context context, JSONObject jsonObject)
    {
        Intent intent = null;
        String activityName = jsonObject.optString("activity", "");
        // An empty activity name falls back to the app's launch intent; otherwise an explicit
        // component in this app's package is used. Each activityExtras pair is then added as a
        // string extra, which is how a "Control" entry reaches FCMHelper.handleMessage.
        if (TextUtils.isEmpty(activityName))
        {
            intent = createLaunchIntent(context);
        }
        else
        {
            intent = createExplicitIntent(context.getPackageName(), activityName);
        }

        if (intent != null)
        {
            for (Map.Entry<String, String> entry : activityExtras.entrySet())
            {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    protected String  resolveStartBroadcastIntent(Context context, JSONObject jsonObject)
    {
        String startBroadcast ="";
        JSONObject obj = jsonObject.optJSONObject("broadcast");
        // The mere presence of a broadcast object sets isStartBroadcast, even when its action is
        // missing and the returned string is empty.
        if(null != obj){
            isStartBroadcast = true;
            startBroadcast = obj.optString("action","");
        }

        return startBroadcast;
    }

    protected String resolveStartServiceIntent(Context context, JSONObject jsonObject)
    {
        String service =null;
        JSONObject obj = jsonObject.optJSONObject("service");
        // Same pattern for the service object, except that the result is null rather than empty
        // when no service object exists.
        if(null != obj){
            isStartService = true;
            service = obj.optString("action","");
        }

        return service;
    }






    @Override
    public String toString()
    {
        // Used in log lines by FCMHelper; isStartService and isStartBroadcast are not included.
        return "Message{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", ring=" + ring +
                ", vibrate=" + vibrate +
                ", clearable=" + clearable +
                ", action=" + action +
                ", protocolVersion=" + protocolVersion +
                ", nonWifiConfirm=" + nonWifiConfirm +
                ", startShowTime=" + startShowTime +
                ", endShowTime=" + endShowTime +
                ", activity='" + activity + '\'' +
                ", activityExtras=" + activityExtras +
                ", url='" + url + '\'' +
                ", customData=" + customData +
                ", level='" + level + '\'' +
                ", showOnLockScreen=" + showOnLockScreen +
                ", iconUrl='" + iconUrl + '\'' +
                ", messageType='" + messageType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", startServiceIntent='" + startServiceIntent + '\'' +
                ", startBroadcastIntent='" + startBroadcastIntent + '\'' +
                ", startActivityIntent=" + startActivityIntent +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue records the type, so a null id survives the round trip. The write order here
        // is the read order in Message(Parcel), so adding or moving a field needs the same change
        // in both; otherwise every later field is read misaligned.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeByte(this.ring ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clearable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.action);
        dest.writeInt(this.protocolVersion);
        dest.writeByte(this.nonWifiConfirm ? (byte) 1 : (byte) 0);

        dest.writeLong(this.startShowTime);
        dest.writeLong(this.endShowTime);
        dest.writeString(this.activity);
        // Each map is written as its size followed by alternating key and value strings.
        dest.writeInt(this.activityExtras.size());
        for (Map.Entry<String, String> entry : this.activityExtras.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.url);
        dest.writeInt(this.customData.size());
        for (Map.Entry<String, String> entry : this.customData.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.level);
        dest.writeByte(this.showOnLockScreen ? (byte) 1 : (byte) 0);

        dest.writeString(this.iconUrl);
        dest.writeString(this.imageUrl);
        // writeParcelable records the Intent's class name with it and accepts null.
        dest.writeParcelable(this.startActivityIntent, flags);
        dest.writeInt(this.messageType);
        dest.writeByte(this.isStartService ? (byte) 1 : (byte) 0);
        dest.writeString(this.startServiceIntent);
        dest.writeByte(this.isStartBroadcast ? (byte) 1 : (byte) 0);
        dest.writeString(this.startBroadcastIntent);
    }

    protected Message(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel wrote them.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.ring = in.readByte() != 0;
        this.vibrate = in.readByte() != 0;
        this.clearable = in.readByte() != 0;
        this.action = in.readInt();
        this.protocolVersion = in.readInt();
        this.nonWifiConfirm = in.readByte() != 0;

        this.startShowTime = in.readLong();
        this.endShowTime = in.readLong();
        this.activity = in.readString();
        int activityExtrasSize = in.readInt();
        // Each map is rebuilt as a new HashMap sized from the stored count, replacing the field
        // initializer.
        this.activityExtras = new HashMap<>(activityExtrasSize);
        for (int i = 0; i < activityExtrasSize; i++)
        {
            String key = in.readString();
            String value = in.readString();
            this.activityExtras.put(key, value);
        }
        this.url = in.readString();
        int customDataSize = in.readInt();
        this.customData = new HashMap<>(customDataSize);
        for (int i = 0; i < customDataSize; i++)
        {
            String key = in.readString();
            String value = in.readString();
            this.customData.put(key, value);
        }
        this.level = in.readString();
        this.showOnLockScreen = in.readByte() != 0;
        this.iconUrl = in.readString();
        this.imageUrl = in.readString();

        // Intent's class loader is passed so the nested Intent can be unparcelled.
        this.startActivityIntent = (Intent) in.readParcelable(Intent.class.getClassLoader());

        this.messageType = in.readInt();
        this.isStartService = in.readByte() != 0;
        this.startServiceIntent = in.readString();
        this.isStartBroadcast = in.readByte() != 0;
        this.startBroadcastIntent = in.readString();
    }
}
