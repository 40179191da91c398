/*
 * Forwards network-available signals to the log upload and sends an "active" report at most once a
 * day. startActiveTask schedules a Timer task that fires after 1 second and then every hour,
 * sending message 101 to a main-looper Handler, which calls handler(TYPE_ACTIVE). handler moves
 * the work onto a cached thread pool. The active step checks the "active_time" cache, asks for the
 * country, loads cloud info and posts an active event whose debug flag reflects that info.
 * mActiveTaskRun stops a second timer from starting, and destroy clears it.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.CloudInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.impl.NewsService;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;
import com.ralsadex.mie.launcher.lscreen.support.network.ProxyProtocolCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticService {

    public static StatisticService instance = new StatisticService();

    final String TAG = "StatisticService";
    private ExecutorService service = Executors.newCachedThreadPool();
    /**
     * Set by startActiveTask and cleared by destroy.
     */
    private boolean mActiveTaskRun = false;

    public static final int TYPE_NET_AVAILABLE = 0x01;
    public static final int TYPE_ACTIVE = 0x02;

    public static final String ACTION_DIFFRENT_COUNTRY = "com.lscreen.statistic.country";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_COUNTRY_ID = "country_id";

    public void handler(final int type) {

        // Any signal restarts the hourly task if destroy stopped it.
        if(!mActiveTaskRun){
            startActiveTask();
        }

        service.submit(new Runnable() {
            @Override
            public void run() {
                if (type == TYPE_NET_AVAILABLE) {
                    // 拉网络数据上传log
                    StatisticManager.postAllData();
                } else if (type == TYPE_ACTIVE) {
                    Log.i(TAG,"activity loop");

                    // 读取缓存
                    long lastTime = Cache.getLongData("active_time", 0);
                    int day = 1;
                    // Integer division truncates to whole days: 23 h 59 m gives 0 and returns,
                    // while 24 h gives 1 and continues.
                    if (lastTime != 0 && (System.currentTimeMillis() - lastTime) / 1000 / 3600 / 24 < day) {
                        // 未超过一天，不请求
                        return;
                    }

                    // The country result is not used here; the active event always gets an empty
                    // country.
                    LScreenSDK.newInstance().getCountry("lscreen");// 拉取国家
                    Log.i(TAG,"activity request");

                    Connections.createService(NewsService.class)
                            .loadClouodInfo()
                            .enqueue(new ProxyProtocolCallback(new ResponseHandler<List<CloudInfo>>() {
                                @Override
                                protected void success(List<CloudInfo> list) {
                                    if (list != null && !list.isEmpty()) {

                                        for (int i = 0; i < list.size(); i++) {
                                            CloudInfo info = list.get(i);
                                            // The first entry with function 3 and status 1 marks
                                            // the user as "1"; if none matches, including an empty
                                            // or null list, the flag is "2".
                                            if (info.function == 3 && info.status == 1) {
                                                // 是debug用户
                                                postActiveEvent("", "1");
                                                return;
                                            }
                                        }
                                    }

                                    // 不是debug用户（正式用户）
                                    postActiveEvent("", "2");
                                }

                                @Override
                                protected void fail(int code, String errmsg) {
                                    // A failed request still posts the event with an empty flag
                                    // and updates active_time, so no retry happens for a day.
                                    postActiveEvent("", "");
                                }
                            }));

                }
            }
        });

    }

    Handler handler=null;
    Timer timer = null;

    private void postActiveEvent(String country, String is_debug) {
        // Goes through postEvent, so the event is sent at once rather than queued.
        StatisticManager.postEvent(EventGenerator.genActiveEvent(
                LScreenManager.launcherState + "",
                LScreenManager.LScreenState + "",
                country, is_debug));

        // Saved right after the asynchronous post starts, whatever the upload result.
        Cache.saveLongData("active_time", System.currentTimeMillis());
    }


    /**
     * 对外接口
     */
    public void onNetAvailable() {
        handler(TYPE_NET_AVAILABLE);
    }

    /**
     * Synchronized with the mActiveTaskRun check, so two callers cannot start two timers.
     */
    public synchronized void startActiveTask() {
        Log.i(TAG,"start active progress");
        if (mActiveTaskRun) {
            Log.i(TAG,"active progress is alive");
            return;
        }
        Log.i(TAG,"start active progress success");

        // The main looper only relays message 101; the real work is then submitted to the thread
        // pool.
        handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 101){
                            handler(TYPE_ACTIVE);

                        }
                        super.handleMessage(msg);
                    }
                };

        if (timer == null) {
            timer = new Timer();
        }

        // Cancels any earlier task before replacing it, so only one hourly task stays scheduled.
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 101;
                handler.sendMessage(message);
            }
        };
        // First run after 1000 ms, then every 3,600,000 ms, which is one hour.
        timer.schedule(task, 1000, 1000*60*60);

        mActiveTaskRun = true;
    }
    TimerTask task = null;

    /**
     * A cancelled Timer cannot be scheduled again, so the field is set to null and the next start
     * creates a new one.
     */
    public void destroy() {
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
        }
        mActiveTaskRun = false;
    }
}
