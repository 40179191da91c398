package com.ralrobex.spaceplus.app;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The cleaner's accessibility service. While it is on, AccessibilityUtils.isAccessibilityClosed()
 * reads false. Commands come in as the "command" extra (AccessibilityUtils.executeCommand):
 * "show_uninstall_view" uninstalls the packages in "extra_string_values" one after another,
 * pressing the installer's uninstall button for the user; "access_uninstall_disable" stops that.
 */
public class MonitorAccessibilityService extends AccessibilityService {

    public static final String COMMAND = "command";
    public static final String EXTRA_VALUES = "extra_string_values";
    public static final String CMD_SHOW_UNINSTALL = "show_uninstall_view";
    public static final String CMD_UNINSTALL_DISABLE = "access_uninstall_disable";

    private static final String SP_NAME = "acs_inf";
    private static final String KEY_CLOSE = "close";

    private final LinkedList<String> mUninstallQueue = new LinkedList<String>();
    private String mUninstalling;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = getServiceInfo();
        if (info != null) {
            info.packageNames = AccessibilityUtils.getAccessibilityPkgs();
            setServiceInfo(info);
        }
        setClosed(false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        setClosed(true);
        return super.onUnbind(intent);
    }

    private void setClosed(boolean closed) {
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_CLOSE, closed).apply();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent != null ? intent.getStringExtra(COMMAND) : null;
        if (CMD_SHOW_UNINSTALL.equals(command)) {
            ArrayList<String> packages = intent.getStringArrayListExtra(EXTRA_VALUES);
            if (packages != null) {
                mUninstallQueue.addAll(packages);
            }
            if (mUninstalling == null) {
                uninstallNext();
            }
        } else if (CMD_UNINSTALL_DISABLE.equals(command)) {
            mUninstallQueue.clear();
            mUninstalling = null;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens the system uninstall dialog for the next queued package; none left ends the run.
     */
    private void uninstallNext() {
        mUninstalling = mUninstallQueue.poll();
        if (mUninstalling == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mUninstalling));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only the uninstaller's windows are acted on; any other app's window is left alone.
        if (mUninstalling == null || event == null || event.getPackageName() == null
                || !AccessibilityUtils.isPkgNameInUninstallPkgs(event.getPackageName().toString())) {
            return;
        }
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getEventType() != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (AccessibilityUtils.performUninstall(this, event.getPackageName().toString(), root)) {
            uninstallNext();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
