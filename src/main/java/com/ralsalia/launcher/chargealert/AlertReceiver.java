/*
 * Decides when to show the charge alert dialog, in response to boot completion and SIM state
 * broadcasts. Both paths need the customization flag, a known MCC/MNC and no boot alarm. The
 * static LauncherAppState.sShowChargeAlart flag keeps the alert to one trigger per boot or SIM
 * insertion. invokeChargeAlert() skips the dialog when the user chose not to see it again. When
 * the launcher is not in the foreground, it only stores START_AFTER_LAUNCHER in default
 * preferences instead of starting ChargeDialogActivity.
 */
package com.ralsalia.launcher.chargealert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.custom.CustomUtil;

import java.util.Objects;

public class AlertReceiver extends BroadcastReceiver {

    public static final String START_AFTER_LAUNCHER = "charge_alert_show_after_launcher";
    /**
     * Holds the slot of the SIM that first triggered the alert, or -1. Only removal of that same
     * slot clears the shown flag.
     */
    private static int sSimId = -1;
    final String TAG = "SsvChargeDialog";
    private static final String LAUNCHER = "com.ralsalia.launcher.Launcher";

    /**
     * Both flags must be true. When startAlertAfterLaunch() returns true, the dialog is deferred
     * instead of started. NEW_TASK is needed because a receiver's context is not an Activity.
     */
    private void invokeChargeAlert(Context context, boolean isShow, boolean isNeedShow) {
        if (!isShow) {
            return;
        }
        if (!isNeedShow) {
            return;
        }
        if (startAlertAfterLaunch(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ChargeDialogActivity.class);
        context.startActivity(intent);
    }


    /**
     * Both codes are 0 when the configuration carries no network codes; the callers then show no
     * alert.
     */
    private boolean isMccMncNull(Context c) {
        Configuration configuration = c.getResources().getConfiguration();
        int mcc = configuration.mcc;
        int mnc = configuration.mnc;
        return mcc == 0 && mnc == 0;
    }

    private boolean isSetBootAlarm() {
        String result = Utilities.getSystemPropertiesString("get", "sys.boot.alarm");
        return result != null && result.equals("1");
    }

    /**
     * Returns false, meaning start now, only when a launcher exists and is not paused. Otherwise
     * it writes START_AFTER_LAUNCHER = true and returns true.
     */
    private boolean startAlertAfterLaunch(Context context) {
        boolean isStart = true;
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        Launcher launcher = null;
        if (app != null) {
            launcher = app.getLauncher();
        }
        if (launcher != null && !launcher.isPaused()) {
            isStart = false;
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(START_AFTER_LAUNCHER, true).apply();
        }
        return isStart;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!CustomUtil.sChargealertIsCustmized) {
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // isShow holds the "do not show again" choice written by ChargeDialogActivity's
            // checkbox. isNeedShow is true only when that choice is off.
            boolean isShow = prefs.getBoolean("charge_alert_do_not_show_again", false);
            boolean isNeedShow = !isShow;
            String action = intent.getAction();
            if (Objects.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
                Log.d(TAG, "onReceive action=" + action);
                if (!LauncherAppState.sShowChargeAlart && !isMccMncNull(context) && !isSetBootAlarm()) {
                    boolean isBootComplete = true;
                    invokeChargeAlert(context, isBootComplete, isNeedShow);
                    // The flag is set even when invokeChargeAlert() returned early, so later
                    // broadcasts do not trigger the alert again until a SIM removal clears it.
                    LauncherAppState.sShowChargeAlart = true;
                }
            } else if (Objects.equals(action, "android.intent.action.SIM_STATE_CHANGED")) {
                // Reads the SIM status from the "ss" extra and the slot from "slot", which
                // defaults to -1.
                String slotStatus = intent.getStringExtra("ss");
                int simSlot = intent.getIntExtra("slot", -1);
                boolean isStateReady = slotStatus.equals("LOADED")
                        || slotStatus.equals("READY");
                if (isStateReady && !LauncherAppState.sShowChargeAlart) {
                    // 1.sim state ready
                    // 2.bootup ChargeAlert not show
                    if (!isMccMncNull(context) && !isSetBootAlarm()) {
                        invokeChargeAlert(context, isStateReady, isNeedShow);
                        LauncherAppState.sShowChargeAlart = true;
                        if (sSimId == -1) {
                            sSimId = simSlot;
                        }
                    }
                } else if (slotStatus.equals("ABSENT")) {
                    // Only removal of the slot recorded in sSimId re-arms the alert. For example,
                    // if slot 0 triggered it, slot 1 going ABSENT changes nothing, while slot 0
                    // going ABSENT clears both values.
                    if (sSimId != -1 && sSimId == simSlot) {
                        LauncherAppState.sShowChargeAlart = false;
                        sSimId = -1;
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
}
