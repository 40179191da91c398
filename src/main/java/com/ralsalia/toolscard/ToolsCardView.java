/*
 * Quick-settings card with four tap targets for GPS, flashlight, Wi-Fi and mobile data, each
 * mirrored by an open or closed icon. Child views are looked up in onFinishInflate, which also
 * caches the context, so the card must be inflated from layout before it is attached. On attach it
 * reads each feature's current state from its manager singleton, but it initialises GPS and the
 * flashlight only when their permissions are already held. On detach it hands the managers to
 * SingletonBase.destroy and clears the init flags. Taps toggle a feature and log a report event, a
 * long press on Wi-Fi opens the system Wi-Fi settings, and resume or focus gain re-read the data
 * and GPS state.
 */
package com.ralsalia.toolscard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.toolscard.data.DataManager;
import com.ralsalia.toolscard.flashlight.FlashLightManager;
import com.ralsalia.toolscard.gps.GpsManager;
import com.ralsalia.toolscard.wifi.EnableWifiMode;
import com.ralsalia.toolscard.wifi.IWifi;
import com.ralsalia.toolscard.wifi.WifiControlManager;

import io.reactivex.functions.Consumer;

public class ToolsCardView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener {

    private Context mContext;
    private LinearLayout mLayoutGps;
    private LinearLayout mLayoutFlashLight;
    private LinearLayout mLayoutWifi;
    private LinearLayout mLayoutData;
    private ImageView mIvGps;
    private ImageView mIvFlashLight;
    private ImageView mIvWifi;
    private ImageView mIvData;

    /**
     * True once GpsManager.init has run for this attachment; onDetachedFromWindow resets it so the
     * next attach initialises again.
     */
    private boolean mInitGPS;
    /**
     * Same role for FlashLightManager; onSlideOut checks it so it skips a flashlight that was
     * never set up.
     */
    private boolean mFlashLightInit;

    private void initDataStatus(Context context){
        setDataStatu(DataManager.getInstance().isTurnOn());
    }

    private void initFlashLight(){
        // The flag is raised before init runs, so an init that throws is only logged and is not
        // retried until onDetachedFromWindow clears the flag; null is passed as init's second
        // argument.
        if(!mFlashLightInit){
            mFlashLightInit = true;
                try {
                    FlashLightManager.getInstance().init(mContext,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
    private void initFlashLightStatus(Context context){
        // Without camera permission neither init nor the icon update runs, so the flashlight icon
        // keeps whatever image it already has until a tap.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initFlashLight();
            setFlashLightStatu(FlashLightManager.getInstance().isFlashOn());
        }
    }

    /**
     * The flag is set only after init returns, so a throwing init propagates to the caller and a
     * later call tries again.
     */
    public void initGPS(Context context){
        if(!mInitGPS){
            GpsManager.getInstance().init(context);
            mInitGPS = true;
        }

    }
    public void initGPSStatus(Context context){
        // Both location permissions are required; with either one missing, GPS stays uninitialised
        // and its icon is left unchanged.
        if(ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            initGPS(context);
            setGpsStatu(GpsManager.getInstance().isOpen());
        }
    }

    private void initView(){
        mLayoutGps = (LinearLayout) findViewById(R.id.llyt_gps);
        mLayoutFlashLight  = (LinearLayout) findViewById(R.id.llyt_flashlight);
        mLayoutWifi  = (LinearLayout) findViewById(R.id.llyt_wifi);
        mLayoutData  = (LinearLayout) findViewById(R.id.llyt_data);
        mIvGps = (ImageView) findViewById(R.id.iv_gps);
        mIvFlashLight  = (ImageView) findViewById(R.id.iv_flashlight);
        mIvWifi  = (ImageView) findViewById(R.id.iv_wifi);
        mIvData = (ImageView) findViewById(R.id.iv_data);
        mLayoutGps.setOnClickListener(this);
        mLayoutFlashLight.setOnClickListener(this);
        mLayoutWifi.setOnClickListener(this);
        // Only the Wi-Fi tile also handles long presses; see onLongClick.
        mLayoutWifi.setOnLongClickListener(this);
        mLayoutData.setOnClickListener(this);
    }

    private void initWifi(Context context){
        // The callback keeps the Wi-Fi icon in step with state changes reported by
        // WifiControlManager, which is why onResume and onWindowFocusChanged refresh only data and
        // GPS.
        WifiControlManager.getInstance().setListener(context,new IWifi.EnableWifiModeCallback() {
            @Override
            public void onEnableChanged(EnableWifiMode status) {
                setWifiStatu(status == EnableWifiMode.ON);
            }
        });
    }
    private void initWifiStatus(Context context){
        initWifi(context);
        // Sets the icon from the current state right away instead of waiting for the first
        // callback.
        setWifiStatu(WifiControlManager.getInstance().isTurnOn());
    }



    public ToolsCardView(Context context) {
        this(context, null);
    }

    public ToolsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No setup happens here; mContext and the child views are filled in by onFinishInflate.
     */
    public ToolsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses mContext, which only onFinishInflate sets, so these calls depend on inflation
        // having finished before the view is attached.
        initGPSStatus(mContext);
        initFlashLightStatus(mContext);
        initWifiStatus(mContext);
        initDataStatus(mContext);
    }

    @Override
    public void onClick(View v) {
        // Tiles are told apart by view id; a click from any other view does nothing and logs no
        // event. Each event is logged after the toggle call returns, whether or not the state
        // changed.
        int id = v.getId();
        if (id == R.id.llyt_gps) {
            toggleGPS();
            ReportManager.getInstance().onEvent("lscreen_tool_gps");
        } else if (id == R.id.llyt_flashlight) {
            toggleFlashLight();
            ReportManager.getInstance().onEvent("lscreen_tool_flashlight");
        } else if (id == R.id.llyt_wifi) {
            toggleWifi();
            ReportManager.getInstance().onEvent("lscreen_tool_wifi");
        } else if (id == R.id.llyt_data) {
            toggleData();
            ReportManager.getInstance().onEvent("lscreen_tool_data");
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only managers this view initialised are destroyed here, while the Wi-Fi and data
        // managers are handed to destroy on every detach because attach reads their status
        // unconditionally.
        if(mFlashLightInit){
            SingletonBase.destroy(FlashLightManager.getInstance());
            mFlashLightInit = false;
        }
        if(mInitGPS){
            SingletonBase.destroy(GpsManager.getInstance());
            mInitGPS = false;
        }
        SingletonBase.destroy(WifiControlManager.getInstance());
        SingletonBase.destroy(DataManager.getInstance());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        initView();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false for other views tells the system the long press was not consumed.
        boolean handled = false;
        if (v.getId() == R.id.llyt_wifi) {
            handled = true;
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK is needed when mContext is not an Activity context.
            wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(wifiSettingsIntent);
            ReportManager.getInstance().onEvent("lscreen_tool_wifi_long_click");
        }
        return handled;
    }

    /** 界面复位时状态改变 */
    public void onResume() {
        // Skipped while detached, when the managers may already have been handed to destroy.
        if (isAttachedToWindow()) {
            setDataStatu(DataManager.getInstance().isTurnOn());
            setGpsStatu(GpsManager.getInstance().isOpen());
        }
    }

    /** 划出时复位状态 */
    public void onSlideOut() {
        // Turns the flash off only on API 21 and 22; on other versions, sliding out leaves the
        // flashlight as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mFlashLightInit) {
                try {
                    FlashLightManager.getInstance().turnOffFlash();
                    // The icon is set from the re-read state instead of assuming it is off.
                    setFlashLightStatu(FlashLightManager.getInstance().isFlashOn());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Same refresh as onResume, run only when the view gains focus while attached.
        if(hasWindowFocus && isAttachedToWindow()){
            setDataStatu(DataManager.getInstance().isTurnOn());
            setGpsStatu(GpsManager.getInstance().isOpen());
        }
    }

    /**
     * Each set...Statu method only swaps its tile icon between the open and close drawables; none
     * of them changes device state.
     */
    private void setFlashLightStatu(boolean open){
        if(open){
            mIvFlashLight.setImageResource(R.drawable.ic_tools_card_flashlight_open);
        }else{
            mIvFlashLight.setImageResource(R.drawable.ic_tools_card_flashlight_close);
        }
    }

    private void setGpsStatu(boolean open){
        if(open){
            mIvGps.setImageResource(R.drawable.ic_tools_card_gps_open);
        }else{
            mIvGps.setImageResource(R.drawable.ic_tools_card_gps_close);
        }
    }

    private void setWifiStatu(boolean open){
        if(open){
            mIvWifi.setImageResource(R.drawable.ic_tools_card_wifi_open);
        }else{
            mIvWifi.setImageResource(R.drawable.ic_tools_card_wifi_close);
        }
    }

    private void setDataStatu(boolean open){
        if(open){
            mIvData.setImageResource(R.drawable.ic_tools_card_network_open);
        }else{
            mIvData.setImageResource(R.drawable.ic_tools_card_network_close);
        }
    }

    /**
     * mContext must be a FragmentActivity. A ClassCastException, like any other exception here, is
     * logged and the tap does nothing.
     */
    private void toggleGPS(){
        try {
            // RxPermissions emits true only when every requested permission is granted.
            new RxPermissions((FragmentActivity)mContext)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if(aBoolean){
                                initGPS(mContext);
                                // The GPS icon is not updated here after a grant; the next
                                // onResume or focus gain re-reads GpsManager.isOpen().
                                GpsManager.getInstance().startToggleGps(mContext);
                            }else {
                                setGpsStatu(false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleFlashLight(){
        try {
            // When the camera permission is already held, the flash is toggled directly. Otherwise
            // it is requested first, and the grant or the denial also logs its own report event.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                new RxPermissions((FragmentActivity)mContext)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    initFlashLight();
                                    FlashLightManager.getInstance().toggleFlash();
                                    setFlashLightStatu(FlashLightManager.getInstance().isFlashOn());
                                    ReportManager.getInstance().onEvent("lscreen_flashlight_permission_yes");
                                }else {
                                    setFlashLightStatu(false);
                                    ReportManager.getInstance().onEvent("lscreen_flashlight_permission_no");
                                }
                            }
                        });
            }else{
                initFlashLight();
                FlashLightManager.getInstance().toggleFlash();
                setFlashLightStatu(FlashLightManager.getInstance().isFlashOn());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleData(){
        // The icon is redrawn from a fresh isTurnOn read, not from the expected result of the
        // toggle.
        DataManager.getInstance().toggleData();
        setDataStatu(DataManager.getInstance().isTurnOn());
    }

    private void toggleWifi(){
        // As with data, the icon reflects a fresh isTurnOn read taken right after the toggle call.
        WifiControlManager.getInstance().toggleWifi();
        setWifiStatu(WifiControlManager.getInstance().isTurnOn());
    }

}
