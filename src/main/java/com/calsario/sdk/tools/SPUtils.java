/*
 * Wraps one private SharedPreferences file, "share_data", with typed put and get helpers, and
 * defines the key names the SDK stores there. put and putAndApply choose the editor method from
 * the value's runtime type and fall back to toString for any other type. get instead chooses the
 * reader from the type of the default value, so the default must match the type that was stored.
 * Every method opens the same file from the given Context, so all of them read and write shared
 * state.
 */
package com.calsario.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    //总分区名
    public static final String FILE_NAME = "share_data";

    //key表：键值
    //上传的时间间隔（Foreground）
    public static final String KEY_STATISTICS_UPLOAD_ACTIVE_FOREGROUP = "KEY_STATISTICS_UPLOAD_ACTIVE_FOREGROUP";
    //上传的时间间隔（Background）
    public static final String KEY_STATISTICS_UPLOAD_ACTIVE_BACKGROUP = "KEY_STATISTICS_UPLOAD_ACTIVE_BACKGROUP";
    //屏蔽首次上传的开关
    public static final String KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE = "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2";
    //存储应用在前台的次数
    public static final String KEY_STATISTICS_UPLOAD_FOREGROUP_TIMES = "FOREGROUP_TIMES";
    //存储应用在后台的次数
    public static final String KEY_STATISTICS_UPLOAD_BACKGROUP_TIMES = "BACKGROUND_TIMES";
    //存储上一次上传的时间-上次发送数据的结束时间
    public static final String KEY_STATISTICS_UPLOAD_LAST_TIME = "KEY_STATISTICS_UPLOAD_LAST_TIME";
    //用来存储设备启动的时间
    public static final String KEY_STATISTICS_DEVICE_START_UP_TIME = "KEY_STATISTICS_DEVICE_START_UP_TIME";
    //用来存储设备终止的时间
    public static final String KEY_STATISTICS_DEVICE_END_UP_TIME = "KEY_STATISTICS_DEVICE_END_UP_TIME";
    //用来存储设备参数信息获取的时间
    public static final String KEY_STATISTICS_DEVICE_PARAMETERS_TIME = "KEY_STATISTICS_DEVICE_PARAMETERS_TIME";
    //用来存储上一次进行配置更新的时间
    public static final String KEY_STATISTICS_LAST_GET_ADCONFIG_TIME = "KEY_STATISTICS_LAST_GET_ADCONFIG_TIME";


    /**
     * Writes synchronously with commit and blocks until the value is on disk; a null object
     * matches no instanceof check and throws NullPointerException at toString.
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Checks run in order and the first match wins: for example a Double 1.5 falls through to
        // the last branch and is stored as the String "1.5", so it must be read back with a String
        // default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // The boolean returned by commit is ignored, so a failed write is not reported to the
        // caller.
        editor.commit();
    }

    /**
     * Stores the value in memory on the calling thread and writes it to disk in the background,
     * so a get right after sees the new value and calls land in order. A null object throws
     * NullPointerException in the caller.
     */
    public static void putAndApply(final Context context, final String key, final Object object) {

        // The Runnable is invoked through run() directly, not posted to another thread, so the
        // editor work happens inline before the method returns.
        new Runnable() {
            @Override
            public void run() {

                SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                if (object instanceof String) {
                    editor.putString(key, (String) object);
                } else if (object instanceof Integer) {
                    editor.putInt(key, (Integer) object);
                } else if (object instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) object);
                } else if (object instanceof Float) {
                    editor.putFloat(key, (Float) object);
                } else if (object instanceof Long) {
                    editor.putLong(key, (Long) object);
                } else {
                    editor.putString(key, object.toString());
                }

                // apply returns no result, so a failed disk write is not reported.
                editor.apply();

            }
        }.run();


    }

    /**
     * The branch depends only on defaultObject: a null default, or one of an unsupported type such
     * as Double, returns null. If the stored value has a different type, for example a String read
     * with an Integer default, SharedPreferences throws ClassCastException.
     */
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return (T) sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // The primitive is boxed, then cast to T unchecked, so a mismatched T fails only where
            // the caller uses the result.
            return (T) (Integer) sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return (T) (Boolean) sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return (T) (Float) sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return (T) (Long) sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * Removing a key that is not present leaves the file unchanged; commit blocks until the write
     * finishes.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * True for a key stored with any value type.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.getAll();
    }

    /**
     * Removes every key in the shared file, including all the SDK keys declared above.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Calls Editor.apply through reflection when it can be found, and otherwise falls back to
     * commit.
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first loaded; null means apply was not found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Returns right away so that the same editor is not also committed.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            // Reached when the lookup failed or invoke threw; the caught exceptions are dropped
            // and commit does the write instead.
            editor.commit();
        }

    }


}
