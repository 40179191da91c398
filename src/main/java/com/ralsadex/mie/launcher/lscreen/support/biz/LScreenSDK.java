package com.ralsadex.mie.launcher.lscreen.support.biz;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.GetLocationEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.statistics.HttpBean;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataBase;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticService;
import com.ralsadex.mie.launcher.lscreen.support.bean.BaseBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.Country;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.cache.CategoryCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.cache.CountryCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.cache.WallpaperCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.SettingExtra;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.weather.CurrentWeatherHttpUtility;
import com.ralsadex.mie.launcher.lscreen.view.weather.DailyForecastsHttpUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Requests of the side screen to the screen server (weather, cities, countries, categories,
 * wallpapers, search engine, feedback). The server is SDK_BASE_URL, or the system property
 * "lscreen.sdk.url" when that is set. Country, category and wallpaper lists go through their
 * caches; weather comes from the installed weather app's provider when AppSettings.weatherFromWMD
 * is set.
 */
public class LScreenSDK extends ABizLogic {

    public static String SDK_BASE_URL = "http://store-api.example/api/";
    public static final String SDK_BASE_URL_PROPERTY = "lscreen.sdk.url";

    private static final String PREFS = "LauncherLscreen";
    private static final String KEY_CURRENT_COUNTRY = "current_country";

    public LScreenSDK() {
        super();
    }

    public LScreenSDK(CacheMode cacheMode, HttpOwner owner) {
        super(cacheMode, owner);
    }

    public static LScreenSDK newInstance() {
        return new LScreenSDK();
    }

    public static LScreenSDK newInstance(CacheMode cacheMode, HttpOwner owner) {
        return new LScreenSDK(cacheMode, owner);
    }

    @Override
    protected HttpConfig configHttpConfig() {
        HttpConfig config = new HttpConfig();
        String url = System.getProperty(SDK_BASE_URL_PROPERTY);
        config.baseUrl = TextUtils.isEmpty(url) ? SDK_BASE_URL : url;
        return config;
    }

    private static Setting action(String type, String path, Class<?> httpUtility, Class<?> cacheUtility) {
        Setting setting = new Setting(type, path, type);
        if (httpUtility != null) {
            setting.getExtras().put(HTTP_UTILITY, new SettingExtra(HTTP_UTILITY, httpUtility.getName()));
        }
        if (cacheUtility != null) {
            setting.getExtras().put(CACHE_UTILITY, new SettingExtra(CACHE_UTILITY, cacheUtility.getName()));
        }
        return setting;
    }

    /**
     * Asks, off the calling thread, which country the user is in. The first answer is kept as the
     * current country; a later different answer is broadcast (StatisticService.ACTION_DIFFRENT_COUNTRY)
     * for the screen to offer the switch.
     */
    public void getCountry(final String source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Params params = new Params();
                    params.addParameter("source", source);
                    Country country = doGet(action("country", "country", null, null), params, Country.class);
                    String code = country == null ? "" : country.getCountry();
                    if (!TextUtils.isEmpty(code)) {
                        onCountryAnswered(code);
                    }
                } catch (Throwable e) {
                    Logger.printExc(LScreenSDK.class, e);
                }
            }
        }, "LScreenSDK-country").start();
    }

    void onCountryAnswered(String code) {
        Context context = AppConfigure.getAppContext();
        ObjectSharedPreference prefs = new ObjectSharedPreference(context, PREFS);
        String current = prefs.get(KEY_CURRENT_COUNTRY, String.class);
        if (TextUtils.isEmpty(current)) {
            prefs.save(KEY_CURRENT_COUNTRY, code);
            LogDataBase.country = code;
        } else if (!current.equalsIgnoreCase(code)) {
            Intent intent = new Intent(StatisticService.ACTION_DIFFRENT_COUNTRY);
            intent.putExtra(StatisticService.KEY_COUNTRY_ID, code);
            intent.putExtra(StatisticService.KEY_COUNTRY_NAME, new Locale("", code).getDisplayCountry());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /** The countries news can be read for. */
    public CountryBeans getCountrys() throws TaskException {
        return doGet(action("countrys", "news/countrys", null, CountryCacheUtility.class), new Params(),
                CountryBeans.class);
    }

    /** The news categories offered in the settings. */
    public CategoryBeans getCategories() throws TaskException {
        return doGet(action("categories", "news/categories", null, CategoryCacheUtility.class), new Params(),
                CategoryBeans.class);
    }

    /** Saves the user's chosen categories on the server. */
    public BaseBean postCategories(int[] selections) throws TaskException {
        StringBuilder ids = new StringBuilder();
        if (selections != null) {
            for (int id : selections) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        Params params = new Params();
        params.addParameter("categories", ids.toString());
        return doPost(action("postCategories", "news/categories/save", null, null), params, BaseBean.class, null);
    }

    /** The search engine URL template. */
    public SearchBean getSearchEngineUrl() throws TaskException {
        Params params = new Params();
        params.addParameter("language", Locale.getDefault().toString());
        return doGet(action("searchEngine", "search/engine", null, null), params, SearchBean.class);
    }

    /** Sends the user's feedback, with the log archive when there is one. */
    public HttpBean postFeedback(String content, String email, File zip) throws TaskException {
        Params params = new Params();
        params.addParameter("content", content == null ? "" : content);
        params.addParameter("email", email == null ? "" : email);
        File[] files = zip != null ? new File[]{zip} : null;
        return configHttpUtility().uploadFile(configHttpConfig(), action("feedback", "feedback", null, null),
                params, null, files, null, HttpBean.class);
    }

    /** The city at the coordinates. */
    public SearchCityEntity getCityByLBS(double latitude, double longitude, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("q", latitude + "," + longitude);
        params.addParameter("language", language);
        return doGet(action("cityByLBS", "weather/city/geoposition", null, null), params, SearchCityEntity.class);
    }

    /** The city of a location key. */
    public SearchCityEntity getCityByLocationKey(String key, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("locationKey", key);
        params.addParameter("language", language);
        return doGet(action("cityByKey", "weather/city", null, null), params, SearchCityEntity.class);
    }

    /** Cities whose names match the words. */
    public List<SearchCityEntity> searchCicyByKey(String keyword, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("q", keyword);
        params.addParameter("language", language);
        SearchCityEntity[] cities = doGet(action("searchCity", "weather/city/search", null, null), params,
                SearchCityEntity[].class);
        return cities == null ? new ArrayList<SearchCityEntity>() : new ArrayList<SearchCityEntity>(Arrays.asList(cities));
    }

    /** The server's estimate of where the user is. */
    public GetLocationEntity getLocationCity() throws TaskException {
        return doGet(action("location", "weather/location", null, null), new Params(), GetLocationEntity.class);
    }

    /** Current conditions of the city. */
    public CurrentWeatherForecastsEntity[] getCurrentWeather(String key, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("locationKey", key);
        params.addParameter("language", language);
        params.addParameter("details", "true");
        return doGet(action("currentWeather", "weather/current",
                AppSettings.weatherFromWMD ? CurrentWeatherHttpUtility.class : null, null),
                params, CurrentWeatherForecastsEntity[].class);
    }

    /** The coming days' forecasts of the city. */
    public DailyForecastsBean getFutureWeather(String key, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("locationKey", key);
        params.addParameter("language", language);
        return doGet(action("dailyForecasts", "weather/daily",
                AppSettings.weatherFromWMD ? DailyForecastsHttpUtility.class : null, null),
                params, DailyForecastsBean.class);
    }

    /** A page of wallpapers from the offset on. */
    public WallpaperBeans getWallpaper(int offset) throws TaskException {
        Params params = new Params();
        params.addParameter("offset", String.valueOf(offset));
        return doGet(action("wallpaper", "wallpaper/list", null, WallpaperCacheUtility.class), params,
                WallpaperBeans.class);
    }
}
