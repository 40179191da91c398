/*
 * Contract for a serializable card whose doAction runs its action for an Activity and may return
 * an Intent.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public interface IRecommendDisplay extends Serializable{

    public Intent doAction(Activity activity);

}
