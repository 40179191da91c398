package com.ralsalia.launcher.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.weather.weatherData.AlertsEntity;
import com.ralsalia.launcher.weather.weatherData.ForecastHourlyEntity;
import com.ralsalia.launcher.weather.weatherData.PositionWeatherEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The weather widget of the side screen's weather card: the city at the device's position, the
 * temperature now, the next hours and the first alert in force. It shows what WeatherDataManager
 * holds and refreshes it through WeatherWidgetManager.
 */
public class WeatherWidget extends LinearLayout {

    private static final int HOURS_SHOWN = 4;

    private TextView mCity;
    private TextView mTemperature;
    private LinearLayout mHours;
    private TextView mAlert;
    private TextView mState;

    public WeatherWidget(Context context) {
        super(context);
    }

    public WeatherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.weather_widget_content, this, true);
        mCity = (TextView) findViewById(R.id.weather_widget_city);
        mTemperature = (TextView) findViewById(R.id.weather_widget_temperature);
        mHours = (LinearLayout) findViewById(R.id.weather_widget_hours);
        mAlert = (TextView) findViewById(R.id.weather_widget_alert);
        mState = (TextView) findViewById(R.id.weather_widget_state);
        show(WeatherDataManager.getInstance().getFixedPositionData(), false);
    }

    /**
     * Fetches the weather again; the listener (may be null) hears UPDATING, then UPDATED or
     * UPDATE_FAILED. A call while a refresh runs is ignored.
     */
    public void refreshData(final CardTitleRefreshView.RefreshListener refreshListener) {
        boolean started = WeatherWidgetManager.getsInstance().refresh(new WeatherWidgetManager.RefreshCallback() {
            @Override
            public void onRefreshed(PositionWeatherEntity data) {
                show(data, false);
                if (refreshListener != null) {
                    refreshListener.onRefreshFinish(CardTitleRefreshView.RefreshListener.UPDATED);
                }
            }

            @Override
            public void onRefreshFailed() {
                show(WeatherDataManager.getInstance().getFixedPositionData(), true);
                if (refreshListener != null) {
                    refreshListener.onRefreshFinish(CardTitleRefreshView.RefreshListener.UPDATE_FAILED);
                }
            }
        });
        if (started && refreshListener != null) {
            refreshListener.onRefreshFinish(CardTitleRefreshView.RefreshListener.UPDATING);
        }
    }

    /**
     * Shows the data; without data (or after a failed refresh with no data) the state line tells
     * that the weather is not available.
     */
    private void show(PositionWeatherEntity data, boolean failed) {
        List<ForecastHourlyEntity> hourly = data == null ? null : data.HourlyForecasts;
        boolean hasData = hourly != null && !hourly.isEmpty();
        mState.setVisibility(hasData ? GONE : VISIBLE);
        mState.setText(failed ? R.string.weather_widget_failed : R.string.weather_widget_no_data);
        mCity.setText(data == null ? null : data.City);
        mHours.removeAllViews();
        mAlert.setVisibility(GONE);
        if (!hasData) {
            mTemperature.setText(null);
            return;
        }
        mTemperature.setText(temperature(hourly.get(0)));
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (int i = 1; i < hourly.size() && i <= HOURS_SHOWN; i++) {
            ForecastHourlyEntity hour = hourly.get(i);
            TextView item = new TextView(getContext());
            String time = hour.DateTime;
            try {
                time = hourFormat.format(new Date(Long.parseLong(hour.EpochDateTime) * 1000L));
            } catch (Exception e) {
                // EpochDateTime missing or not a number: the DateTime text is shown as it is.
            }
            item.setText(time + "\n" + temperature(hour));
            item.setTextColor(mTemperature.getCurrentTextColor());
            mHours.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (data.Alerts != null && !data.Alerts.isEmpty()) {
            AlertsEntity alert = data.Alerts.get(0);
            String text = alert.Description != null ? alert.Description.Localized : null;
            mAlert.setText(text != null ? text : alert.Type);
            mAlert.setVisibility(VISIBLE);
        }
    }

    private static String temperature(ForecastHourlyEntity hour) {
        if (hour.Temperature == null) {
            return "";
        }
        return Math.round(hour.Temperature.Value) + "°" + (hour.Temperature.Unit == null ? "" : hour.Temperature.Unit);
    }
}
