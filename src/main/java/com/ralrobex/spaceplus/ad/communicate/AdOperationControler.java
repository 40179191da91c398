/*
 * Process-wide singleton that hands ad requests to a background HandlerThread. Callers post
 * messages through notifyAd or notifyWindowStatus, and ControlHandler decodes them on that thread.
 * For an immediate load, it looks up the AdKey for the source and asks the shared AdLoader to
 * load. initController must run before getControler, or getControler throws.
 */
package com.ralrobex.spaceplus.ad.communicate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.UiThread;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;

import app.device.ProcessFlags;

/**
 * ad 操作
 */

public class AdOperationControler {

    private static AdOperationControler controler;

    private final AdLoader adLoader = AdLoader.getInstance();

    private ControlThread controlThread = new ControlThread();
    private ControlHandler controlHandler;

    private Context applicationContext;

    /**
     * The thread must be started before getLooper, because HandlerThread returns no looper for a
     * thread that is not alive. The application context is kept rather than the caller's, so the
     * singleton does not hold an Activity.
     */
    private AdOperationControler(Context context){
        controlThread.start();
        controlHandler = new ControlHandler(controlThread.getLooper());
        applicationContext = context.getApplicationContext();
    }


    @MainThread
    @UiThread
    public static void initController(Context context){

        // When ProcessFlags.isUnknownProcess() is false no instance is created, and getControler keeps throwing.
        if(!ProcessFlags.isUnknownProcess()){
            return;
        }

        // Only the first successful call creates the instance, and the context from any later call
        // is ignored.
        if(controler == null) {
            synchronized (AdOperationControler.class){
                if(controler == null) {
                    controler = new AdOperationControler(context);
                }
            }
        }
    }


    /**
     * Throws the checked TclException when initController has not yet created an instance, so
     * every caller must handle it.
     */
    public static AdOperationControler getControler() throws TclException {
        if(controler == null) {
            throw new TclException("AdOperationControler have no init,please init it in UI Thead!");
        }
        return controler;
    }


    /**
     * Returns at once, and the work runs later on the control thread. The source goes in arg1 and
     * the type flags in arg2, which is how handleMessage reads them.
     */
    public void notifyAd(int from,int type){
        Message msg = Message.obtain();
        msg.what = ControlHandler.WHAT_AD;
        msg.arg1 = from;
        msg.arg2 = type;
        controlHandler.sendMessage(msg);
    }


    /**
     * Uses the same packing as notifyAd, but with a status code from AdCommunicationParam.Status
     * in arg2.
     */
    public void notifyWindowStatus(int from,int status){
        Message msg = Message.obtain();
        msg.what = ControlHandler.WHAT_WINDOW;
        msg.arg1 = from;
        msg.arg2 = status;
        controlHandler.sendMessage(msg);
    }


    public AdKey getAdKeyByFrom(int from){
        return AdCommunicationParam.configAdKey(from);
    }

    class ControlThread extends HandlerThread{
        public ControlThread(){
            super(ControlThread.class.getSimpleName());
        }
    }

    class ControlHandler extends Handler{

        public static final int WHAT_AD = 1;
        public static final int WHAT_WINDOW = 2;

        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Runs on the control thread, one message at a time in the order they were sent.
            switch (msg.what){
                case WHAT_AD:

                    // Only the immediate-load bit triggers work here. The key comes from
                    // configAdKey, which returns null for every source, so loadAdInfo is given
                    // null.
                    if(AdCommunicationParam.Type.isAdLoadImmediate(msg.arg2)){
                        AdKey key = getAdKeyByFrom(msg.arg1);
                        adLoader.loadAdInfo(key,true);
                    }

                    if(AdCommunicationParam.Type.isAdLoadTiming(msg.arg2)){
                    }

                    if(AdCommunicationParam.Type.isAdShow(msg.arg2)){
                    }
                    break;
                default:
                    break;
            }

        }


    }
}
