package com.ralsadex.batterysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * 不需要耗电节省时的公共结果页：给出节省时长时展示该时长，否则展示最佳状态
 */
public class BatterySaverCompleteActivity extends BaseActivity {
    private static final String MinUnit = "min";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_complete_activity);
        float batterySize = getIntent().getFloatExtra(BatterySaverActivity.BatterySize, -1f);
        getMDActionBar().setDisplayHomeAsUpEnabled(true);
        getMDActionBar().setHomeButtonEnabled(true);
        getMDActionBar().setBackgroundDrawable(new ColorDrawable(0x00000000));
        refreshToolBarLanguage(R.string.clean_battery_saver);
        setTitleBarColor(ResUtil.getColor(R.color.boostengine_main_top_color));
        if (savedInstanceState == null) {
            CompleteFragment fragmentComplete;
            if (batterySize > 0) {
                // Same form as BatterySaverActivity.showComplete(false, 0), e.g. 12.5f gives "12.5" min.
                fragmentComplete = CompleteFragment.getInstance(8, false, "" + batterySize, MinUnit, "");
            } else {
                fragmentComplete = CompleteFragment.getInstance(8, true, null, null, null);
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.clean_complete, fragmentComplete, CompleteFragment.getTAG());
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        // BatterySaverActivity.startActivity set its guard before opening this page instead.
        BatterySaverActivity.isShow = false;
        super.onDestroy();
    }

    public static void startActivity(Context context, float batterySize) {
        Intent intent = new Intent(context, BatterySaverCompleteActivity.class);
        if (batterySize > 0) {
            intent.putExtra(BatterySaverActivity.BatterySize, batterySize);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
