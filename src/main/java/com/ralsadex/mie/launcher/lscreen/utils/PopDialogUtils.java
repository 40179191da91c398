/*
 * Keeps the user's chosen language in the private "PopConfig" preferences under the key
 * "LocalLanguge"; canAccess always returns true.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralsadex.framework.app.AppConfigure;

@Keep
public class PopDialogUtils {

    public boolean canAccess(Context context) {
        return true;
    }

    /**
     * 获取上次保存的语言，未保存时返回null
     * @return
     */
    public static String getLocalLanguge(){
        // Returns null until setLocalLanguge has run at least once.
        return AppConfigure.getAppContext().getSharedPreferences("PopConfig", Context.MODE_PRIVATE).getString("LocalLanguge", null);
    }

    /**
     * 保存语言设置
     * @param languge
     */
    public static void setLocalLanguge(String languge){
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after sees the new language.
        AppConfigure.getAppContext().getSharedPreferences("PopConfig", Context.MODE_PRIVATE).edit().putString("LocalLanguge",languge).apply();
    }

}
