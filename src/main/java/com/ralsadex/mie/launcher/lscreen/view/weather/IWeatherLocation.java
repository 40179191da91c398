package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;

/**
 * A way of finding the user's city; listeners hear its progress and result.
 */
public interface IWeatherLocation {

    void setInit(Context context);

    void addListener(OnLocationChangedListener listener);

    void requestLocation();

    void stopLocation();
}
