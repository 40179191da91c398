/*
 * Base card bean for recommendation lists. Public fields hold display text, icon, code and a route
 * string, and doAction opens that route through ARouterUtils.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;

import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

import java.io.Serializable;

public class RecommendDisplayBean extends Item implements IRecommendDisplay,Serializable {

    public String type;
    public int code;
    public int contentId;
    /**
     * String fields default to the empty string rather than null; type has no initializer and
     * stays null unless set.
     */
    public String icon = "";
    public String title = "";
    public String content = "";
    public String btnContent = "";
    public int order;
    public String language = "";
    public String resultPageType = "";
    public int iconDefaultId;
    public String target = "";

    public int tyle;
    public int backgroundColorId;

    /**
     * Lists only icon, title and target, so two cards with other differing fields can print the
     * same.
     */
    @Override
    public String toString() {
        return "RecommendDisplayBean{" +
                "icon=" + icon +
                ", title='" + title + '\'' +
                ", target=" + target+
                '}';
    }

    /**
     * Returns the int as text, so the default contentId 0 yields "0", never null.
     */
    public String getContentId() {
        return String.valueOf(contentId);
    }

    @Override
    public Intent doAction(Activity activity) {
        Intent intent = null;
        // Returns null without opening anything if target or activity is null or the activity is
        // finishing. The default empty target still passes this check and is handed to
        // openActivity.
        if (null != target && null != activity && !activity.isFinishing()) {
            intent = ARouterUtils.openActivity(activity, target);
        }
        return intent;
    }

}
