/*
 * Supplies a weather card whose view is a WeatherWidget, inflated once and reused, with a refresh
 * control turned on in its card style. Manual refreshes and slide-ins hand loading to the widget.
 * getView must run before refreshData or onSlideIn, since both use the cached widget without a
 * null check. Deleting the card also tears down the WeatherWidgetManager singleton.
 */
package com.ralsadex.support.lscreen.module.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.weather.WeatherDataManager;
import com.ralsalia.launcher.weather.WeatherWidget;
import com.ralsalia.launcher.weather.WeatherWidgetManager;

public class WeatherCard extends CardInfo {

    private WeatherWidget mView;

    public WeatherCard(Context context, String id) {
        super(context, id);
        getCardStyle().setHaveRefresh(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getCardIcon() {
        return mContext.getDrawable(R.drawable.card_icon_weather);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.card_title_weather);
    }

    @Override
    public View getView() {
        if (mView == null) {
            // Inflated only on the first call; later calls return the same widget, so its loaded
            // state survives.
            mView = (WeatherWidget) LayoutInflater.from(mContext).inflate(R.layout.weather_widget, null);
        }
        return mView;
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener refreshListener) {
        mView.refreshData(refreshListener);
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        // Loads only when WeatherDataManager has no fixed-position data yet; otherwise no refresh
        // is started here, and no listener is passed for this load.
        if (WeatherDataManager.getInstance().getFixedPositionData() == null) {
            mView.refreshData(null);
        }
    }

    @Override
    public void onDelete() {
        super.onDelete();
        // The manager is a shared singleton, so destroying it here affects every other caller of
        // getsInstance.
        SingletonBase.destroy(WeatherWidgetManager.getsInstance());
    }

    @Override
    public void onShowComplete() {
        ReportManager.getInstance().onEvent("lscreen_weather_card_show");
    }
}
