/*
 * Supplies the weather city by reading rows from a weather content provider, without locating the
 * device. requestLocation starts at most one background GetLocationCityTask at a time. The task
 * picks one city row and reports it, or an error code, through the inner
 * onLocationChangedListener. That listener reposts each event to the main thread and hands it to
 * every listener added with addListener. setInit must run before the other methods, because it
 * creates the handler and the listener list. The getLocationCityTask field is the state shared
 * between requestLocation and the task, and it is cleared when the task finishes.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过wmd weather contentprovider查询地理位置
 */
public class WMDWeatherLocation implements IWeatherLocation {

    private static final String TAG = "WMDWeatherLocation";
    private Context mContext;
    Handler mHandler;
    /**
     * Filled by addListener and read on the main thread when events are relayed; it is null until
     * setInit runs, so calling addListener before setInit throws.
     */
    private List<OnLocationChangedListener> listeners;

    @Override
    public void setInit(Context context) {
        mContext = context;
        // Events are posted to the main looper so that listener code runs on the UI thread,
        // whatever thread the task callbacks arrive on.
        mHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
    }

    @Override
    public void addListener(OnLocationChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void requestLocation() {
        Logger.sysout("WMD ContentProvider，查询数据");
        // While a query is in flight, repeat requests do nothing; onFinished clears the field, so
        // the next request after completion starts a fresh task.
        if (getLocationCityTask == null) {
            getLocationCityTask = new GetLocationCityTask();
            getLocationCityTask.execute();
        }
    }

    /**
     * Nothing is stopped here: a running provider query is left to finish and still reports its
     * result.
     */
    @Override
    public void stopLocation() {
    }

    /**
     * Relays each event to every registered listener by posting to mHandler, so listeners run on
     * the main thread in the order the events were posted.
     */
    OnLocationChangedListener onLocationChangedListener = new OnLocationChangedListener() {

        @Override
        public void onTimeout() {
            Logger.d(TAG, "onTimeout()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onTimeout();
                    }
                }
            });
        }

        @Override
        public void onLocationStop() {
            Logger.d(TAG, "onLocationStop()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onLocationStop();
                    }
                }
            });
        }

        @Override
        public void onLocationStart() {
            Logger.d(TAG, "onLocationStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onLocationStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadSuccess(final SearchCityEntity city) {
            Logger.d(TAG, "onCityLoadSuccess()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadSuccess(city);
                    }
                }
            });
        }

        @Override
        public void onCityLoadStart() {
            Logger.d(TAG, "onCityLoadStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadFaild(final int errorCode) {
            Logger.d(TAG, "onCityLoadFaild()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadFaild(errorCode);
                    }
                }
            });
        }
    };

    /**
     * contentprovider 查询操作
     */
    class GetLocationCityTask extends WorkTask<Void, Void, SearchCityEntity> {

        public GetLocationCityTask() {
            // requestLocation also assigns this field; setting it here keeps it non-null from
            // construction until onFinished.
            getLocationCityTask = this;
        }

        @Override
        public SearchCityEntity workInBackground(Void... voids) throws TaskException {
            Cursor cursor = null;
            try {
                // The provider is queried only when the second entry of the unit settings is "1";
                // a null or shorter array skips the check. The throw below is caught by the outer
                // catch, but the cursor is still null, so the method then throws the same code "4"
                // after the finally block.
                String[] unit = CurrentWeatherHttpUtility.getTemperatureUnit(mContext);
                if (unit != null && unit.length >= 2) {
                    if (!"1".equals(unit[1])) {
                        throw new TaskException("4", "没有WMD的ContentProvider");
                    }
                }
                String[] PROJECTION = null;
                List<SearchCityEntity> cityEntityList = new ArrayList<SearchCityEntity>();
                // A null projection asks the provider for every column; the column names are
                // logged before any rows are read.
                Uri cpUri = Uri.parse("content://com.ralsalia.provider.weatherinfo/city");
                cursor = mContext.getContentResolver().query(cpUri, PROJECTION, null, null, null);
                if (cursor != null) {
                    String[] ds = cursor.getColumnNames();
                    Logger.sysout(new Gson().toJson(ds));
                    while (cursor.moveToNext()) {
                        SearchCityEntity cityEntity = new SearchCityEntity();
                        // These four columns are read without a guard, so a missing one throws.
                        // The outer catch logs it, and because the cursor exists the method
                        // returns null, which the caller reports as failure code 1.
                        String locationKey = cursor.getString(cursor.getColumnIndex("locationKey"));
                        String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
                        String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String isautoLocate = "0";
                        // The auto-locate column is optional: if reading it throws, the default
                        // "0" stands and the row is still used.
                        try {
                            isautoLocate = cursor.getString(cursor.getColumnIndex("isautolocate"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        Logger.sysout("locationKey = " + locationKey + ", isautolocate = " + isautoLocate + ", cityName = " + cityName + ", updateTime = " + updateTime + ", state = " + state);
                        cityEntity.EnglishName = cityName;
                        cityEntity.LocalizedName = cityName;
                        cityEntity.Key = locationKey;
                        cityEntity.isautolocate = isautoLocate;
                        cityEntity.fromWdmWeather = true;
                        cityEntityList.add(cityEntity);
                    }
                    Logger.sysout("WMD ContentProvider 查询到城市 " + cityEntityList.size() + " 个");
                    // When the table is empty and an activity is available, a broadcast asks the
                    // weather app to locate on its own; this query still ends with no city.
                    if (LScreenManager.getInstance() != null && LScreenManager.getInstance().getActivity() != null && cityEntityList.size() == 0) {
                        Logger.sysout("没有查询到城市，发布一个广播让Weather去定位");
                        Intent intent = new Intent("com.ralsalia.weather.START_AUTO_LOCATION_TASK_ACTION");
                        LScreenManager.getInstance().getActivity().sendBroadcast(intent);
                    }
                }
                if (cityEntityList.size() > 0) {
                    SearchCityEntity cityEntity = null;
                    SearchCityEntity defaultCity = null;
                    // The first row is the fallback, and every row flagged "1" replaces the
                    // choice, so the last flagged row wins. Example: rows A "0", B "1", C "1"
                    // yield C; rows A "0", B "0" yield A.
                    for (SearchCityEntity city : cityEntityList) {
                        if (defaultCity == null) {
                            defaultCity = city;
                        }
                        if (!TextUtils.isEmpty(city.isautolocate) && "1".equals(city.isautolocate)) {
                            cityEntity = city;
                        }
                    }
                    if (cityEntity == null) {
                        cityEntity = defaultCity;
                    }
                    Logger.sysout(new Gson().toJson(cityEntity));
                    return cityEntity;
                }
            } catch (Throwable e) {
                Logger.printExc(WMDWeatherLocation.class, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // 没有cursor说明没有provider；有cursor但没有城市时返回null
            if (cursor == null) {
                throw new TaskException("4", "没有WMD的ContentProvider");
            }
            return null;
        }

        @Override
        protected void onSuccess(SearchCityEntity city) {
            super.onSuccess(city);
            // A null result means the provider answered but gave no usable city, reported to
            // listeners as failure code 1.
            if (city == null) {
                onLocationChangedListener.onCityLoadFaild(1);
            } else {
                onLocationChangedListener.onCityLoadSuccess(city);
                Logger.sysout("WMD ContentProvider 获取city成功 : " + city);
            }
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            // The task's code becomes the failure code passed to listeners, for example 4 when
            // there is no provider. An exception with an empty code only logs and sends no failure
            // event.
            if (!TextUtils.isEmpty(te.getCode())) {
                onLocationChangedListener.onCityLoadFaild(Integer.parseInt(te.getCode()));
            }
            Logger.printExc(WMDWeatherLocation.class, te);
            Logger.sysout("WMD ContentProvider 获取city失败 : " + te);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clearing the field here is what lets requestLocation start another query.
            getLocationCityTask = null;
        }
    }

    GetLocationCityTask getLocationCityTask = null;

}
