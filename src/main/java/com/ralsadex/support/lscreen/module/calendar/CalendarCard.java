/*
 * A calendar card that inflates a CalendarWidget on first getView and refreshes it each time the
 * card slides in. On Android 6.0 and up it first checks READ_CALENDAR and asks for it when
 * missing. It refreshes again once the grant succeeds. It reports a show event when display
 * completes.
 */
package com.ralsadex.support.lscreen.module.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.calendar.CalendarWidget;
import com.ralsalia.launcher.commonset.permission.PermissionAssist;
import com.ralsalia.launcher.commonset.report.ReportManager;

public class CalendarCard extends CardInfo implements CalendarWidget.ICalendarViewParent {

    private CalendarWidget mView;

    public CalendarCard(Context context, String id) {
        super(context, id);
    }

    /**
     * Reads mView, so getView must have run before onSlideIn reaches here, or this throws a
     * NullPointerException.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionAssist.havePermission(mContext, Manifest.permission.READ_CALENDAR)) {
                mView.refresh();
            } else {
                // The request does not wait for the user's answer, so the refresh on the next line
                // runs before the answer. A granted permission triggers a second refresh through
                // onSuccess.
                requestPermission();
                mView.refresh();
            }
        } else {
            //6.0以下直接刷新
            mView.refresh();
        }
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getDrawable(R.drawable.card_icon_calender);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.lscreen_calendar);
    }

    @Override
    public View getView() {
        if (mView == null) {
            // Inflated with no parent. setParent passes this card to the widget as its
            // ICalendarViewParent.
            mView = (CalendarWidget) LayoutInflater.from(mContext).inflate(R.layout.calendar_widget, null);
            mView.setParent(this);
        }
        return mView;
    }

    @Override
    public void onDelete() {
        super.onDelete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onShowComplete() {
        Log.d("CalendarCard", "calenadar onShowComplete: ");
        ReportManager.getInstance().onEvent("lscreen_calendar_card_show");
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        // A refresh, and possibly a permission prompt, happens on every slide-in, not only the
        // first.
        initData();
    }

    @Override
    public void requestPermission() {
        // Casts mContext to Activity, so the card must be built with an Activity context or this
        // throws ClassCastException. The request code is 2.
        PermissionAssist.newInstance(2)
                .requestPermission((Activity) mContext, new PermissionAssist.PermissionListener() {
                    @Override
                    public void finish(int requestCode, String[] permissions) {

                    }

                    @Override
                    public void onSuccess(int requestCode, String[] permissions) {
                        mView.refresh();
                    }

                    @Override
                    public void onFailure(int requestCode, String[] permissions) {

                    }
                }, Manifest.permission.READ_CALENDAR);
    }
}
