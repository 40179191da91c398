/*
 * Sets up the news back end once per process and hands out its two managers. init must run first:
 * it switches to the application context, prepares settings, builds and initializes the category
 * manager, opens the database, makes sure the external "news" directory exists, builds the news
 * manager on the category manager and that directory, then subscribes to locale changes. Each
 * locale event goes to the category manager until onExit clears the news cache and drops the
 * subscription.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import android.content.Context;

import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.BizSQLiteHelper;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.impl.CategoryManagerImpl;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.impl.NewsManagerImpl;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.Configurations;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.LocaleChangedEvent;
import com.ralsadex.mie.launcher.lscreen.utils.Singleton;

import java.io.File;
import java.util.Locale;

public class BizManager {

    /**
     * The single instance comes from the anonymous create override; the private constructor does
     * no work, so nothing is usable until init.
     */
    private static Singleton<BizManager> _instance = new Singleton<BizManager>() {
        @Override
        protected BizManager create() {
            return new BizManager();
        }
    };
    
    public static BizManager get() {
        return _instance.get();
    }
    
    private final Subscriber<LocaleChangedEvent> localeSubscirber = new Subscriber<LocaleChangedEvent>() {
        @Override
        public void onEvent(LocaleChangedEvent data) {
            onLocaleChanged(data.locale);
        }
    };

    /**
     * Both stay null until init, so the getters return null and onExit or a locale event would
     * fail if they came first.
     */
    CategoryManagerImpl mCategoryManager;
    NewsManagerImpl mNewsManager;

    private BizManager() {
    }

    public void init(Context appContext) {
        appContext = appContext.getApplicationContext();
        Configurations.get().init(appContext);
        CategoryManagerImpl categoryManager = new CategoryManagerImpl(appContext);
        categoryManager.init();
        mCategoryManager = categoryManager;
        BizSQLiteHelper.initDatabase(appContext);
        // getExternalFilesDir returns null when external storage is unavailable; that null is
        // passed as-is to the news manager.
        File newsPath = appContext.getExternalFilesDir("news");
        if (newsPath != null && !newsPath.exists()) {
            newsPath.mkdirs();
        }
        NewsManagerImpl newsManager = new NewsManagerImpl(appContext, categoryManager, newsPath);
        newsManager.init();
        mNewsManager = newsManager;
        // init subscribers
        NotificationCenter.defaultCenter().subscriber(LocaleChangedEvent.class, localeSubscirber);
    }

    public NewsManager getNewsManager() {
        return mNewsManager;
    }

    public CategoryManager getCategoryManager() {
        return mCategoryManager;
    }

    public void onExit() {
        mNewsManager.clearCache();
        NotificationCenter.defaultCenter().unsubscribe(LocaleChangedEvent.class, localeSubscirber);
    }

    private void onLocaleChanged(Locale locale) {
        mCategoryManager.updateCategoriesWithLocale(locale);
    }
}
