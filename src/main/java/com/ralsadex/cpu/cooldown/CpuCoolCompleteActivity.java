package com.ralsadex.cpu.cooldown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * CPU 已是最佳温度时的结果页：不播放降温动画，直接以 CompleteFragment 的最佳状态展示
 */
public class CpuCoolCompleteActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_complete_activity);
        fromType = getIntent().getIntExtra(FORMTYPE, KEY_FROM_ALL_APPS);
        getMDActionBar().setDisplayHomeAsUpEnabled(true);
        getMDActionBar().setHomeButtonEnabled(true);
        getMDActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        refreshToolBarLanguage(R.string.lscreen_cool_cooled_title);
        setTitleBarColor(ResUtil.getColor(R.color.boostengine_main_top_color));
        if (savedInstanceState == null) {
            // Same page as CpuCoolActivity.showComplete(true, 0): the cannot-cool (best state) form.
            CompleteFragment cFragment = CompleteFragment.getInstance(AdKey.TYPE_CPU, true, null, null, null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.clean_complete, cFragment, CompleteFragment.getTAG());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        // CpuCoolActivity.startActivity set its guard before opening this page instead.
        CpuCoolActivity.isShow = false;
        super.onDestroy();
    }

    public static void startActivity(Context context, int formType) {
        Intent intent = new Intent(context, CpuCoolCompleteActivity.class);
        intent.putExtra(FORMTYPE, formType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
