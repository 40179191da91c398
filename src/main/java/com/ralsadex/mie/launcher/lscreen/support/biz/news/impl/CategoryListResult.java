/*
 * Response shape for the category list; toCategories turns each item into a Category.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.support.annotation.Keep;

import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.Category;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CategoryListResult {

    public String locale;
    public List<CategoryItem> categoryList;

    @Keep
    public class CategoryItem {
        public String categoryCode;
        public String categoryName;
        public String icon;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns one Category per item in list
     * order, with categoryCode as the id and the item fields passed through unchecked.
     */
    List<Category> toCategories() {
        final List<CategoryItem> input = this.categoryList;
        final List<Category> output;
        if (CollectionUtils.isEmpty(input)) {
            output = null;
        } else {
            output = new ArrayList<>(input.size());
            for (CategoryItem item : input) {
                final Category cat = new Category(item.categoryCode, item.categoryName, item.icon);
                output.add(cat);
            }
        }
        return output;
    }

}
