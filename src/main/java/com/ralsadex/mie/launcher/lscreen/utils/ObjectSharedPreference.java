/*
 * Stores objects as JSON text in one private SharedPreferences file and reads them back with Gson.
 * The key is either given by the caller or is the class's simple name, so save(obj) and get(Class)
 * find each other only when both see the same simple name. A list is stored as a JSON array of
 * strings, with each element encoded on its own, and getList decodes it in the same two steps.
 * Every write uses commit, so the calling thread waits until the value is stored.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ObjectSharedPreference
{
    SharedPreferences mPreferences;
    
    public ObjectSharedPreference(Context context){
        // Default file name; every instance built with this constructor reads and writes the same
        // store.
        mPreferences = context.getSharedPreferences("LauncherLscreen", Context.MODE_PRIVATE);
    } 
    
    public ObjectSharedPreference(Context context,String prefrencename)
    {
        mPreferences = context.getSharedPreferences(prefrencename, Context.MODE_PRIVATE);
    }
    
    public void save(Object obj){
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        SharedPreferences.Editor editor = mPreferences.edit();
        // The key is the runtime class's simple name, so classes with equal simple names in
        // different packages share one entry and overwrite each other.
        editor.putString(obj.getClass().getSimpleName(), json);
        // commit blocks until the write finishes; its boolean success result is ignored.
        editor.commit(); 
    }
    
    public void save(String key,Object obj){
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, json);
        editor.commit();
    }
    
    public <T> T get(Class<T> cls) {  
        T t = null;  
        try {  
            // A missing key gives "", which the emptiness check turns into a null result without
            // trying to parse.
            String json = mPreferences.getString(cls.getSimpleName(), "");  
            if (!TextUtils.isEmpty(json)) {  
                Gson gson = new Gson();  
                t = gson.fromJson(json, cls);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
        return t;  
    } 
    
    public <T> T get(String key,Class<T> cls) {  
        T t = null;  
        try {  
            String json = mPreferences.getString(key, "");  
            if (!TextUtils.isEmpty(json)) {  
                Gson gson = new Gson();  
                t = gson.fromJson(json, cls);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
        return t;  
    }
    
    public <T> void saveList(String key, List<T> datas) {  
        // A null list writes nothing and leaves any earlier value under the key in place.
        if (datas != null) {  
            Gson gson = new Gson();  
            List<String> jsons = new ArrayList<>();  
            for (int i = 0; i < datas.size(); i++) {  
                jsons.add(gson.toJson(datas.get(i)));  
            }  
            SharedPreferences.Editor editor = mPreferences.edit();  
            // A list of two objects is stored as an array of two strings, each string holding one
            // object's own JSON.
            editor.putString(key, gson.toJson(jsons));  
            editor.commit();
        }  
    }  
    public <T> List<T> getList(String key, Class<T> cls) {  
        List<T> list = null;  
        try {  
            String result = mPreferences.getString(key, "");  
            if (!TextUtils.isEmpty(result)) {  
                 Gson gson = new Gson();  
                 
                // First decode the outer array of strings; each string is then parsed as cls in
                // the loop.
                List<String> jsons = gson.fromJson(result,  
                new TypeToken<ArrayList<String>>() {  
                }.getType());  
                if (jsons != null) {  
                      list = new ArrayList<>();  
                    for (int i = 0; i < jsons.size(); i++) {  
                        list.add(gson.fromJson(jsons.get(i), cls));  
                    }  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
            // One bad element discards the whole list, so the result is null rather than a partial
            // list.
            list = null;
        }  
        return list;  
    }  
}
