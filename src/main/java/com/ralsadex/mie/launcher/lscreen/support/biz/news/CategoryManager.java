/*
 * Loads news categories through a callback, finds them by id or as a whole list, gives the
 * recommended one and refreshes them for a new locale.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import com.ralsadex.mie.launcher.lscreen.support.network.Callback;

import java.util.List;
import java.util.Locale;

public interface CategoryManager {
    
    void loadCategories(Callback callback);

    List<Category> getAllCategories();
    
    Category getCategoryByID(String id);

    /**
     * 获取推荐（头条）分类
     */
    Category getRecommendCategory();

    void updateCategoriesWithLocale(Locale locale);
}
