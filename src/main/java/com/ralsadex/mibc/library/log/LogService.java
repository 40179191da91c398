/*
 * Queues app-level log reports and uploads them on a background thread. The static log methods,
 * reached through LogReport.record, fill a shared Intent with messageId, type and status, plus a
 * stack trace and exception class for error reports, and then start this service. onStartCommand
 * forwards each start to onStart, which posts the Intent and its startId to a handler on the
 * HandlerThread created in onCreate. The handler runs onHandleIntent for one report at a time,
 * which builds a PushLogEntity and hands it to NetworkManager.pushLog, and then calls stopSelf
 * with that startId. onDestroy quits the looper so the worker thread ends with the service.
 */
package com.ralsadex.mibc.library.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.PushLogEntity;
import com.ralsadex.mibc.library.utils.PLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @ClassName LogService
 * @Description 应用层数据上报服务
 * <p>
 * MessageID: 消息唯一ID
 * type: APP端log等级
 * status: LOG状态
 * extra: 拓展字段
 */
public class LogService extends Service {

    /**
     * The full class name, which also names the worker HandlerThread and tags PLog and Log output.
     */
    private static final String TAG = LogService.class.getName();
    /**
     * Assigned in onCreate; onStart and onDestroy rely on onCreate having run first, which the
     * service lifecycle ensures.
     */
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * Static, so the same Intent outlives service instances and is shared by both log overloads.
     */
    private static Intent basket;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated thread keeps the network upload in onHandleIntent off the main thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        // The startId travels with the Intent so the handler can stop the service for exactly this
        // start once it is processed.
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // If the process is killed, queued reports are not redelivered and the service is not
        // restarted for them.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the worker thread; messages still queued at that moment are discarded.
        mServiceLooper.quit();
    }

    /**
     * 数据上报
     */
    @WorkerThread
    private void onHandleIntent(Intent intent) {

        try {
            // Missing int extras read as -1, and missing string extras read as null.
            int messageId = intent.getIntExtra("messageId", -1);
            String type = intent.getStringExtra("type");
            int status = intent.getIntExtra("status", -1);
            String sdk_log = intent.getStringExtra("sdkLog");
            String exceptionClass = intent.getStringExtra("exceptionClass");
            PushLogEntity.Builder builder = new PushLogEntity.Builder();
            builder.messageId(messageId).type(type).status(status).extra(this);

            // Only plain reports carry an app id, taken from the default Firebase app; if that app
            // is not initialized, getInstance throws and the catch below drops the report.
            if (sdk_log == null) {
                FirebaseOptions options = FirebaseApp.getInstance().getOptions();
                String token = options.getApplicationId();
                builder.appId(token);
            }

            // Error reports carry the stack trace and exception class instead of the app id.
            if(sdk_log != null) {
                builder.sdkLog(sdk_log);
                builder.exceptionClass(exceptionClass);
            }

            NetworkManager.getInstance().pushLog(builder.build());
        } catch (Exception e) {
            // Any failure, including a null Intent, is only logged at debug level and that report
            // is lost.
            Log.d(TAG,"onHandleIntent============exception====="+e);
        }
    }

    static void log(Context context, int messageId, String type, int status) {
        try {
            // Built once and reused for every later call; only the extras are overwritten, and a
            // plain report drops the exception extras an earlier error report left.
            if (basket == null) {
                basket = new Intent();
                basket.setClass(context.getApplicationContext(), LogService.class);
            }

            basket.removeExtra("sdkLog");
            basket.removeExtra("exceptionClass");
            basket.putExtra("messageId", messageId)
                    .putExtra("type", type)
                    .putExtra("status", status);

            // Exceptions from startService, such as a refused background start, are swallowed and
            // nothing is reported.
            context.startService(basket);
        } catch (Exception e) {
            //ignore exception
        }
    }

    static void log(Context context, int messageId, String type, int status, Exception ex) {
        try {
            if (basket == null) {
                basket = new Intent();
                basket.setClass(context.getApplicationContext(), LogService.class);
            }

            // All five extras are overwritten here, so no leftover from an earlier report
            // survives.
            basket.putExtra("messageId", messageId)
                    .putExtra("type", type)
                    .putExtra("status", status)
                    .putExtra("sdkLog", getStackTrace(ex))
                    .putExtra("exceptionClass",ex.getClass().toString());

            context.startService(basket);
        } catch (Exception e) {
            //ignore exception
        }
    }

    /**
     * Renders the full printStackTrace output, including any cause chain, into one String.
     */
    public static String getStackTrace(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            onHandleIntent((Intent) msg.obj);
            // Stops only once the latest start has been handled; a report that arrives later
            // starts the service again.
            stopSelf(msg.arg1);
        }
    }

    /**
     * Public entry point, since both log overloads are package-private.
     */
    public static class LogReport {

        public static void record(Context context, int messageId, String type, int status) {
            // Only plain reports are echoed through PLog before being sent.
            PLog.i(TAG, "type = %s, status = %d ", type, status);
            LogService.log(context, messageId, type, status);
        }
        public static void record(Context context, int messageId, String type, int status,Exception e) {
            LogService.log(context, messageId, type, status, e);
        }
    }
}
