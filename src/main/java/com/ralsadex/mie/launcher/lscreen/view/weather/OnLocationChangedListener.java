package com.ralsadex.mie.launcher.lscreen.view.weather;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;

/**
 * Progress of finding the user's city: the location fix, then the city look-up.
 */
public interface OnLocationChangedListener {

    void onLocationStart();

    void onLocationStop();

    void onTimeout();

    void onCityLoadStart();

    void onCityLoadSuccess(SearchCityEntity city);

    void onCityLoadFaild(int errorCode);
}
