package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

/**
 * The one-row app/function recommendation of the boost and battery result pages. mType "0" is a
 * local card (a function of this app, picked by jumpType, on a background image); any other value
 * is a remote card (an app from the server, with an icon URL and its texts as JSON in mKeyword).
 */
public class CleanRecommendBean extends Item {

    public String mType = "";
    public String jumpType = "";
    public String mTitle = "";
    public String mKeyword = "";
    public String mIconUrl = "";
    public String mPackageName = "";
    /** Where a local card leads (an ARouterUtils target). */
    public String target = "";
    /** Background image of a local card. */
    public int background;
    /** Minutes of battery the battery-saver card promised when it was shown. */
    public float batterySize;

    public CleanRecommendBean() {
        itemType = TypeOrder.CLEAN_RECOMMEND;
    }

    /**
     * Opens what the card recommends (a local card's page, or a remote app's store page) and takes
     * the card out of the list.
     */
    public void doAction(Activity activity, CompleteFragment.OnItemChangeListener listener, int pageType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ("0".equals(mType)) {
            ARouterUtils.openActivity(activity, target);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // no store app to open it
            }
        }
        if (listener != null) {
            listener.onItemRemove(this);
        }
    }
}
