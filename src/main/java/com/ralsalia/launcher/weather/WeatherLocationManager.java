/*
 * Gets one location fix for the weather code and passes it to registered listeners.
 * requestLocation tells each listener it is starting, then asks both the platform LocationManager
 * and the fused provider for a fix, and the first fix to arrive wins. If no fix arrives within
 * five seconds, or a request fails, both registrations are removed and the most accurate last
 * known fix is used instead. Results are delivered on the main thread. mStatus and
 * getLocationDisposable hold the state of the request in flight, and stopLocation or release end
 * it.
 */
package com.ralsalia.launcher.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.commonset.privacy.PrivacyUtil;
import com.ralsalia.launcher.weather.Interface.OnLocationChangedListener;
import com.ralsalia.launcher.weather.utils.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WeatherLocationManager extends SingletonBase {
    private String TAG = "csc";
    private Status mStatus = Status.init;
    private enum Status {
        locating,
        init
    }

    /**
     * Five seconds in milliseconds, used both as the timeout for the whole request and as the
     * fused provider's fastest interval.
     */
    private static final int GET_LOCATION_DELAYED = 5 * 1000;
    private static final String RELEASE_URL = "http://platform.launcher.example/api/v1/cityLocator/getLocation";
    private static final String DEBUG_URL = "http://platform-test2.launcher.example/api/v1/cityLocator/getLocation";
    /**
     * Ten minutes, used as the platform provider's minimum time between updates; the observable
     * completes on the first fix, so later updates are never delivered.
     */
    private static final long INTERVAL_DEFAULT = 10 * 60 * 1000;
    private LocationManager mLocationManager;//use gps or network
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs; each
     * loop sees a snapshot. Nothing stops duplicates: a listener added twice is called twice, and
     * one remove call takes out only one copy.
     */
    private CopyOnWriteArrayList<OnLocationChangedListener> mOnLocationChangedListenerList = new CopyOnWriteArrayList<>();
    /**
     * Subscription of the request in flight; it is replaced and disposed by the next subscribe,
     * stopLocation or release.
     */
    Disposable getLocationDisposable;

    private WeatherLocationManager() {
        mLocationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static WeatherLocationManager getInstance() {
        return instance(WeatherLocationManager.class);
    }

    public boolean haveLocationPermission() {
        // Both coarse and fine permission are required; if either is missing, requestLocation does
        // nothing, and no listener callback fires at all.
        return ContextCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void addOnLocationChangedListener(OnLocationChangedListener onLocationChangedListener) {
        if (onLocationChangedListener != null) {
            mOnLocationChangedListenerList.add(onLocationChangedListener);
        }
    }

    public void removeOnLocationListener(OnLocationChangedListener onLocationChangedListener) {
        if (onLocationChangedListener != null) {
            mOnLocationChangedListenerList.remove(onLocationChangedListener);
        }
    }

    public void requestLocation() {
        // A call made while a request is in flight is silently ignored; mStatus returns to init
        // only through the cancellable, stopLocation or release.
        if (haveLocationPermission() && mStatus != Status.locating) {
            for (OnLocationChangedListener onLocationChangedListener : mOnLocationChangedListenerList) {
                // Runs synchronously on the caller's thread before the subscription exists, so
                // listeners hear onLocationStart even if the request later fails.
                onLocationChangedListener.onLocationStart();
            }
            Observable.create(new ObservableOnSubscribe<Location>() {
                @Override
                public void subscribe(final ObservableEmitter<Location> e) throws SecurityException, TimeoutException {
                    // RxJava runs this cancellable when the emitter completes or is disposed,
                    // including disposal by the timeout. That unregisters both sources and unlocks
                    // requestLocation.
                    e.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            mStatus = Status.init;
                            if (mLocationListener != null) {
                                mLocationManager.removeUpdates(mLocationListener);
                            }
                            if (mLocationCallback != null) {
                                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                            }
                        }
                    });


                    // Each request overwrites the shared listener field; only the first emission
                    // matters, because onComplete ends the stream.
                    mLocationListener = new MyLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            e.onNext(location);
                            e.onComplete();
                        }
                    };
                    // When the network check fails, GPS is forced, since the network provider
                    // would have nothing to work with.
                    String providerName = getProviderName(mLocationManager, !DeviceUtil.isNetworkOK(sContext));
                    // Callbacks are bound to the main looper, so they arrive on the main thread
                    // even though subscribe runs on the io scheduler.
                    mLocationManager.requestLocationUpdates(providerName, INTERVAL_DEFAULT, 0, mLocationListener, Looper.getMainLooper());

                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(sContext);
                    // Asks for a single update at balanced power, which is enough for weather.
                    LocationRequest mLocationRequest = new LocationRequest()
                            .setNumUpdates(1)
                            .setFastestInterval(GET_LOCATION_DELAYED)
                            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                    mLocationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            e.onNext(locationResult.getLastLocation());
                            e.onComplete();
                        }
                    };
                    // Both sources are now registered; whichever calls back first emits and
                    // completes.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
                }
            }).timeout(GET_LOCATION_DELAYED, TimeUnit.MILLISECONDS)
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Location>>() {
                        @Override
                        public ObservableSource<? extends Location> apply(Throwable throwable) throws Exception {
                            // Reached on the timeout after 5000 ms without an item, or on any
                            // error such as a SecurityException from the registrations.
                            if (mLocationListener != null) {
                                mLocationManager.removeUpdates(mLocationListener);
                            }
                            if (mLocationCallback != null) {
                                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                            }
                            // fall back to the most accurate last known location
                            return Observable.fromCallable(new Callable<Location>() {
                                @Override
                                public Location call() throws Exception {
                                    Location bestResult = null;
                                    float bestAccuracy = Float.MAX_VALUE;
                                    // Only providers that are enabled are queried for a cached
                                    // fix.
                                    List<String> providers = mLocationManager.getProviders(true);
                                    for (String provider : providers) {
                                        Location l = mLocationManager.getLastKnownLocation(provider);
                                        if (l == null) {
                                            continue;
                                        }
                                        // Lower accuracy value wins, e.g. 25 m from network loses
                                        // to 8 m from gps. A fix without accuracy ranks last.
                                        float accuracy = l.hasAccuracy() ? l.getAccuracy() : Float.MAX_VALUE;
                                        // The null check makes sure the first cached fix is kept
                                        // even without accuracy, because MAX_VALUE < MAX_VALUE is
                                        // false.
                                        if (bestResult == null || accuracy < bestAccuracy) {
                                            bestResult = l;
                                            bestAccuracy = accuracy;
                                        }
                                    }
                                    if (bestResult != null) {
                                        return bestResult;
                                    }
                                    // RxJava's fromCallable turns a null result into an error, so
                                    // having no cached fix ends in onError and onLocationFail.
                                    return null;
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Location>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposes any earlier subscription before storing the new one, so at
                            // most one request keeps the registrations alive.
                            if (getLocationDisposable != null)
                                getLocationDisposable.dispose();
                            getLocationDisposable = d;
                            mStatus = Status.locating;
                        }

                        @Override
                        public void onNext(Location location) {
                            for (OnLocationChangedListener onLocationChangedListener : mOnLocationChangedListenerList) {
                                // Listeners get only latitude and longitude, never accuracy or
                                // provider.
                                onLocationChangedListener.onLocationSuccess(location.getLatitude(), location.getLongitude());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            for (OnLocationChangedListener onLocationChangedListener : mOnLocationChangedListenerList) {
                                // Every listener receives onLocationFail, whatever the cause of
                                // the error.
                                onLocationChangedListener.onLocationFail();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void stopLocation() {
        // Disposing an active subscription runs the emitter's cancellable, which removes both
        // registrations.
        mStatus = Status.init;
        if (getLocationDisposable != null) {
            getLocationDisposable.dispose();
            getLocationDisposable = null;
        }
    }

    LocationListener mLocationListener;
    private LocationCallback mLocationCallback;

    /**
     * Empty callbacks so that anonymous subclasses need only implement onLocationChanged.
     */
    public abstract static class MyLocationListener implements LocationListener {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    @Override
    public void release() {
        // Same as stopLocation except that mStatus is not reset here; it resets only if the
        // disposal still reaches an active emitter's cancellable.
        if (getLocationDisposable != null) {
            getLocationDisposable.dispose();
            getLocationDisposable = null;
        }
    }

    private Location getLocationByServer() throws Exception {
        // The test endpoint is picked whenever the installed app carries the debuggable flag.
        String url = ((sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ?
                DEBUG_URL : RELEASE_URL;
        // Starts at latitude 0, longitude 0, and is returned unchanged when the call fails or the
        // server code is not 0.
        Location result = new Location("launcherprovider");
        FormBody.Builder p = new FormBody.Builder();
        // The country code is sent only with privacy consent; otherwise the form body is empty.
        if (PrivacyUtil.getInstance().hasPrivacyPermission()) {
            p.add("mcc", getMcc(sContext));
        }

        Request request = new Request.Builder()
                .url(url)
                .post(p.build())
                .header("Cache-Control", "no-cache")
                .build();
        Response resultJson = null;
        try {
            // A synchronous call, so it must not run on the main thread; Android rejects network
            // access there.
            resultJson = new OkHttpClient().newCall(request).execute();
            if (resultJson != null && resultJson.isSuccessful()) {
                String jsonData = resultJson.body().string();
                JSONObject jsOb = new JSONObject(jsonData);
                int contentCode = jsOb.getInt("code");
                // Only code 0 is treated as success; any other code leaves the result at 0, 0.
                if (contentCode == 0) {
                    JSONObject locJO = jsOb.getJSONObject("data");
                    double la = locJO.getDouble("latitude");
                    double ln = locJO.getDouble("longitude");
                    result.setLatitude(la);
                    result.setLongitude(ln);
                }
            }
        } catch (Exception e) {
            // Every failure, network or JSON, is swallowed here and the default location is
            // returned.
            e.printStackTrace();
        } finally {
            if (resultJson != null) {
                // Closing the response releases its connection whether or not the body was read.
                resultJson.close();
            }
        }
        return result;
    }

    /**
     * 構造GET請求參數
     */
    public static String getParams(HashMap<String, String> pams) {
        String param = "";
        for (Map.Entry<String, String> entry : pams.entrySet()) {
            param += "&" + entry.getKey() + "=" + entry.getValue();
        }

        // Drops the leading "&". For example, a=1 and b=2 become "&a=1&b=2", then "a=1&b=2" (the
        // order follows HashMap). An empty map throws StringIndexOutOfBoundsException, because
        // substring(1) is called on "".
        return param.substring(1);
    }

    /**
     * Falls back in this order: forced GPS, then network if enabled, then GPS if GPS or passive is
     * enabled. If none is enabled, network is returned anyway. A device with only passive enabled
     * still gets GPS from the recursive call.
     */
    private String getProviderName(LocationManager locationManager, boolean forceGps) {
        String prov = null;
        if (forceGps) {
            prov = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // use network firstly
            prov = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            prov = getProviderName(locationManager, true);
        } else {
            prov = LocationManager.NETWORK_PROVIDER;// use default
        }
        return prov;
    }

    public String getMcc(Context context) {
        String st = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string starts with the three-digit country code, taken from the SIM
            // first and from the network if the SIM gives nothing.
            String imsi = telManager.getSimOperator();
            if (TextUtils.isEmpty(imsi)) {
                imsi = telManager.getNetworkOperator();
            }

            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.length() >= 3) {
                    // For example, "310260" gives "310". parseInt then drops leading zeros, and
                    // non-digit text throws, which the catch turns into an empty string.
                    String mcc = imsi.substring(0, 3);
                    // this mcc is decimal format.
                    st = String.valueOf(Integer.parseInt(mcc));
                }
            }
        } catch (Exception e) {
        }
        return st;
    }
}
