/*
 * Fluent setup entry point. init creates one shared instance using double-checked locking, and
 * each setter copies one option into a static field of another class and returns that instance for
 * chaining.
 */
package com.ralsadex.mie.launcher.lscreen;

import com.ralsadex.mie.launcher.lscreen.statistics.LogDataBase;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ApkUtil;

public class LScreenConfiguration {

    static LScreenConfiguration instance;

    public static LScreenConfiguration init(String channelId){
        if(instance == null){
            synchronized (LScreenConfiguration.class){
                if(instance == null){
                    instance = new LScreenConfiguration();
                }
            }
        }
        // Runs on every init call, not only on first creation, so a later call replaces the
        // channel.
        LogDataBase.channel = channelId;
        return instance;
    }

    public LScreenConfiguration isFullScreen(boolean isFullScreen){
        ApkUtil.isFullScreen = isFullScreen;
        return instance;
    }

    public LScreenConfiguration weatherEnable(boolean weatherEnable){
        LScreenManager.weatherEnable = weatherEnable;
        return instance;
    }

    public LScreenConfiguration L1Height(int heigh){
        LScreenManager.l1_screen_height = heigh;
        return instance;
    }

}
