/*
 * Models a recommended app card whose button either launches the app or opens its store page.
 * updateActionState checks whether packageName is installed and flips state and btnContent to
 * match, and doAction reads state to choose which private helper runs. Calling updateActionState
 * first keeps the button text and the action in step.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.OpenThirdPartyActivityUtils;
import com.ralrobex.spaceplus.util.PackageUtils;
import com.ralrobex.spaceplus.util.ResUtil;

public class AppRecommendDisplayBean extends RecommendDisplayBean {


    public AppRecommendDisplayBean() {

    }

    public enum RecommendStatus {
        OPEN, DOWNLOAD
    }

    /**
     * Starts at OPEN, so doAction tries a launch until updateActionState finds the package
     * missing.
     */
    public RecommendStatus state = RecommendStatus.OPEN;
    public String packageName;

    public String tipName;

    @Override
    public String toString() {
        // Prints only icon, title (labelled name) and target, under the base class's name.
        return "RecommendDisplayBean{" +
                "icon=" + icon +
                ", name='" + title + '\'' +
                ", target=" + target +
                '}';
    }

    /**
     * Does nothing when packageName is empty; otherwise it checks only the transition the current
     * state allows, e.g. DOWNLOAD becomes OPEN with the start-scan text once the app is installed.
     */
    public void updateActionState() {
        if (!TextUtils.isEmpty(packageName)) {
            if (state == RecommendStatus.DOWNLOAD) {
                boolean isHasPackage = PackageUtils.isHasPackage(SpaceApplication.getContext(), packageName);
                if (isHasPackage) {
                    state = RecommendStatus.OPEN;
                    btnContent = ResUtil.getString(R.string.result_antivirus_recommend_start_scan);
                }
            } else if (state == RecommendStatus.OPEN) {
                if(!PackageUtils.isHasPackage(SpaceApplication.getContext(), packageName)){
                    state = RecommendStatus.DOWNLOAD;
                    btnContent = ResUtil.getString(R.string.result_antivirus_recommend_download);
                }
            }
        }
    }

    @Override
    public Intent doAction(Activity act) {
        // Null or finishing activities are skipped, and the result is always null because the
        // activity is started here, not returned.
        if(act!= null && !act.isFinishing()){
            if (state == RecommendStatus.OPEN) {
                openApp(act, packageName);
            } else if (state == RecommendStatus.DOWNLOAD) {
                openGooglePlay(act, packageName,
                        "&referrer=utm_source%3Dcom.apps.go.clean.boost.master%26utm_medium%3Dscan%2520results%26utm_content%3Dkeep%2520infected%2520files%2520away%2520from%2520you");
            }
        }
        return null;
    }

    private static void openGooglePlay(Activity activity, String packageName, String referrer) {
        if (TextUtils.isEmpty(packageName) || activity==null || activity.isFinishing()) return;
        OpenThirdPartyActivityUtils.openGooglePlay(activity, packageName, referrer);
    }

    /**
     * getLaunchIntentForPackage gives null for a package without a launcher entry, and then
     * nothing happens; NEW_TASK lets the app start in its own task.
     */
    private static void openApp(Activity activity, String packageName) {
        if (TextUtils.isEmpty(packageName) || activity==null || activity.isFinishing()) return;
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OpenThirdPartyActivityUtils.startThirdPartyActivity(activity, intent);
        }
    }
}
