/*
 * Converts between objects and JSON with Gson. Serialization drops fields by name and logs output
 * only when DebugUtils reports a debuggable build. Every parse failure is turned into a null
 * result instead of an exception, so callers must check for null.
 */
package com.ralsalia.newsflow.delail.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralsalia.newsflow.delail.util.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Json转化
 */
public class BrowserJsonUtils {

    private static final String TAG = BrowserJsonUtils.class.getSimpleName();

    /**
     * 过滤名称含"id"的字段后序列化
     */
    public static String objToJson(Object obj) {
        // Builds a new Gson on each call, so the exclusion rules apply only to this method.
        String json = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // The match is a case-sensitive substring test. vid and videoUrl both contain "id"
                // and are dropped, while contentId and sourceId contain "Id" and are kept.
                return fieldAttributes.getName().contains("id");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Skips whole types whose fully qualified name contains BeanMMMM.
                return clazz.getName().contains("BeanMMMM");
            }
        }).create().toJson(obj);
        if (DebugUtils.isDebug()) {
            Logger.e(json);
        }
        return json;
    }

    /**
     * 反序列化
     *
     * @param json     json
     * @param classOfT 类
     * @param <T>      泛型
     * @return 对象
     */
    public static <T> T jsonToObj(String json, Class<T> classOfT) {
        // Returns null at once for null or empty input or a null class, without calling Gson.
        if (TextUtils.isEmpty(json) || classOfT == null) {
            return null;
        }
        T obj;
        try {
            Gson gson = new Gson();
            obj = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                Logger.e("转换错误：" + e.getMessage());
            }
            // Prints the stack trace even in non-debug builds; only the Logger line is guarded.
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * 将json数组转换为指定类型的list
     *
     * @param json  json
     * @param clazz 类
     * @param <T>   泛型
     * @return list对象
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> clazz) {
        T[] array;
        try {
            Gson gson = new Gson();
            array = gson.fromJson(json, clazz);
            // Null or empty JSON makes Gson return a null array, and Arrays.asList then throws,
            // which the catch turns into null. A successful result is a fixed-size list backed by
            // the array, so add and remove fail.
            return Arrays.asList(array);
        } catch (Exception e) {
            return null;
        }
    }

    public static String mapToJsonString(Map map) {
        // Complex map key serialization writes maps with non-primitive keys as arrays of key-value
        // pairs instead of calling toString on the keys.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String gsonString = gson.toJson(map);
        if (DebugUtils.isDebug()) {
            Logger.e("==============" + gsonString);
        }
        return gsonString;
    }
}
