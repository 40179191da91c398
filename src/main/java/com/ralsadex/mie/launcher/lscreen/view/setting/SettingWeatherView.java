/*
 * Lets the user pick Celsius or Fahrenheit for weather temperatures and stores the choice as a
 * boolean in ObjectSharedPreference, where true means Celsius. The constructor reads the stored
 * value to set the check marks. Each tap saves the new value, updates the marks and sends a local
 * broadcast, so receivers of that action in this process can react.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

public class SettingWeatherView implements View.OnClickListener {

    private View mContentView;
    private View mCheckCentigrade;
    private View mCheckFahrenheit;
    private Context mContext;

    private ObjectSharedPreference os;

    public SettingWeatherView(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_setting_weather, null);

        mContentView.findViewById(R.id.layout_centigrade).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_fahrenheit).setOnClickListener(this);
        mCheckCentigrade = mContentView.findViewById(R.id.check_centigrade);
        mCheckFahrenheit = mContentView.findViewById(R.id.check_fahrenheit);

        os = new ObjectSharedPreference(mContext);
        Boolean value = os.get("share_key_weather_is_temp_type_c", Boolean.class);
        // When no value has been saved yet, Celsius is shown as selected.
        setCheckStatus(value == null ? true : value);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        // A tap on the option that is already selected still saves and broadcasts again.
        if (v.getId() == R.id.layout_centigrade) {
            os.save("share_key_weather_is_temp_type_c", true);
            setCheckStatus(true);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .sendBroadcast(new Intent("com.ralsadex.mie.launcher.weather.temp.change"));
        } else if (v.getId() == R.id.layout_fahrenheit) {
            os.save("share_key_weather_is_temp_type_c", false);
            setCheckStatus(false);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .sendBroadcast(new Intent("com.ralsadex.mie.launcher.weather.temp.change"));
        }
    }

    /**
     * Exactly one check mark is visible; INVISIBLE keeps the hidden mark's layout space, so the
     * rows do not shift.
     */
    private void setCheckStatus(boolean isCentigrade) {
        mCheckCentigrade.setVisibility(isCentigrade ? View.VISIBLE : View.INVISIBLE);
        mCheckFahrenheit.setVisibility(!isCentigrade ? View.VISIBLE : View.INVISIBLE);
    }
}
