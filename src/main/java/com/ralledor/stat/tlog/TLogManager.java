/*
 * Queues analytics logs, stores them through TLogModelDao and uploads them one RuntimeIO at a time
 * from a dedicated handler thread. Callers' logs reach that thread as messages, go into the
 * realtime or waiting queue and are cached. A coalesced schedule message then picks the next
 * realtime log or a batch of up to ten waiting logs. Logs leave the queues and the cache only
 * after a successful send, so failures leave them for the next schedule. init must be called to
 * start the thread, which reloads cached logs and enables scheduling; a WiFi change also restarts
 * scheduling.
 */
package com.ralledor.stat.tlog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralledor.network.NetworkError;
import com.ralledor.sdk.MLog;
import com.ralledor.stat.LogMessage;
import com.ralledor.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TLogManager {

	private static final String TAG = "TLogManager";
	/** 最大一次性批量发送的log个数 */
	private static final int MAX_BATCH_LOG=10;
	
	private static final int MSG_QUEUE = 1;
	private static final int MSG_SCHEDULE = 2;
	private static final int MSG_COMPLETE = 3;
	
	/**
	 * Starts on the main looper and is replaced by a handler on the schedule thread once that
	 * thread's looper is ready; until then the main thread counts as the IO thread.
	 */
	private volatile Handler mHandler;
	private HandlerThread mScheduleThread;
	/**
	 * Both queues are touched only on the handler's thread, which is why enqueue and onComplete
	 * move there first.
	 */
	private List<LogMessage> mWaitingQueue;
	private LinkedList<LogMessage> mRealTimeQueue;
	
	/**
	 * Non-null while a send is in flight; schedule starts nothing new until onComplete clears it.
	 */
	private RuntimeIO mRuntimeIO;
	private TLogModelDao mDao;
	private LogStrategy mDefaultStrategy = null;
	
	private LogStrategy getDefaultStrategy() {
		return mDefaultStrategy;
	}
	
	
	private TLogManager(Context context){
		mDefaultStrategy = LogStrategy.normal;
		mHandler=null;
		
		mWaitingQueue = new ArrayList<>();
		mRealTimeQueue = new LinkedList<>();
		mDao = new TLogModelDao(context);
		mHandler = new LogHandler(Looper.getMainLooper());
		
	}
	
	public static TLogManager create(Context context){
		return new TLogManager(context);
	}
	
	public void init(){
		mScheduleThread = new LogHandlerThread("sdk_tlog", this);
		mScheduleThread.start();
		
		NetworkHelper.sharedHelper().addNetworkInductor(mNetorkInductor);
	}
	
	public void sendLog(LogMessage log){
		sendLog(log,getDefaultStrategy());
	}
	
	public void sendLog(LogMessage log,LogStrategy strategy){
		enqueue(new TLogInfo(log,strategy));
	}
	
	private NetworkHelper.NetworkInductor mNetorkInductor=new NetworkHelper.NetworkInductor() {
		
		@Override
		public void onNetworkChanged(NetworkHelper.NetworkStatus newStatus) {
			// Only a WiFi change resumes sending, and start enables scheduling even if the thread
			// has not yet loaded the cache.
			if(newStatus.equals(NetworkHelper.NetworkStatus.NetworkReachableViaWiFi)){
				start();
			}
		}
	};

    private boolean mAllowSchedule = false;

    void allowSchedule() {
        mAllowSchedule = true;
    }
    
    private void setRunLoop(Looper looper) {
        if (mHandler.getLooper() == looper)
            return;

        mHandler = new LogHandler(looper);
    }

    private boolean isCurrentIoThread() {
        return Thread.currentThread() == mHandler.getLooper().getThread();
    }

    synchronized void enqueue(TLogInfo logInfo) {
        if (!this.isCurrentIoThread()) {
            mHandler.obtainMessage(MSG_QUEUE, logInfo).sendToTarget();
        } else {
            if(logInfo.strategy.equals(LogStrategy.realtime)){
            	mRealTimeQueue.add(logInfo.log);
            }else{
            	mWaitingQueue.add(logInfo.log);
            }
            // Persists the log after queuing so it survives a restart; addToCache only logs DAO
            // errors, so queuing carries on.
            addToCache(logInfo.log);
            postSchedule();
        }
    }

    void addToCache(LogMessage log) {
        MLog.v(TAG, "addToCache");
        try {

            mDao.saveOrUpdate(log);
        } catch (Exception e) {
        	MLog.printStackTrace(e);
        }
    }
    
    void start() {
        mAllowSchedule = true;
        this.postSchedule();
    }

    void deleteFromCache(LogMessage log) {
        MLog.v(TAG, "deleteFromCache");
        mDao.delete(log);
    }
    
    void deleteFromCache(List<LogMessage> logModels) {
        MLog.v(TAG, "deleteFromCache");
        try {
            mDao.deleteAll(logModels);
        } catch (Exception e) {
        	MLog.printStackTrace(e);
        }
    }

    private void postSchedule() {
        if (!mAllowSchedule)
            return;
        // Removing any pending schedule message first merges a burst of enqueues into one schedule
        // run, 100 ms after the last one.
        mHandler.removeMessages(MSG_SCHEDULE);
        mHandler.sendEmptyMessageDelayed(MSG_SCHEDULE, 100);
    }

    private boolean isQueued(int id) {
        // Cached logs are new objects, so a queued copy is found by its store id.
        for (LogMessage log : mWaitingQueue) {
            if (log.id == id) return true;
        }
        for (LogMessage log : mRealTimeQueue) {
            if (log.id == id) return true;
        }
        return false;
    }

    private LogMessage nextPriority() {
        return mRealTimeQueue.peek();
    }
    
    private List<LogMessage> next() {
        // Copies up to ten logs from the head of the queue: with 23 waiting, 10 are sent and 13
        // remain. The copy matters because a subList view would break once removeAll changes the
        // queue.
        int len = Math.min(MAX_BATCH_LOG, mWaitingQueue.size());
        List<LogMessage> logs = new ArrayList<LogMessage>(len);
        List<LogMessage> sublogs = mWaitingQueue.subList(0, len);
        logs.addAll(sublogs);
        return logs;
    }

    private void schedule() {
    	MLog.v(TAG, "runtime schedule");
    	// 正在发送或队列为空时不调度
        if (mRuntimeIO != null||(mWaitingQueue.size()==0&&mRealTimeQueue.size()==0))
            return;
        
        MLog.i(TAG, "schedule waitingQueue: %d, realtimeQueue: %d", mWaitingQueue.size(),mRealTimeQueue.size());
        //没有网络时放弃本次调度
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
        	MLog.w(TAG, "no available network, discard this schedule!!!");
            return;
        }
        // Realtime logs take precedence and are sent one at a time; the peeked log stays queued
        // until a successful send removes it.
        List<LogMessage> logs =null;
        LogMessage log = nextPriority();
		if (log!=null) {
			mRuntimeIO=new RuntimeIO(log, LogStrategy.realtime);
		} else {
			logs = next();
			if (Utils.isEmpty(logs)) {
	        	MLog.w(TAG, "no logs to send");
	            return;
	        }
			mRuntimeIO=new RuntimeIO(logs, LogStrategy.normal);
		}

        mRuntimeIO.setCallback(mIoCallback);
        mRuntimeIO.execute();
    }
    
    private RuntimeIO.Callback mIoCallback=new RuntimeIO.Callback() {
		
		@Override
		public void onSuccess(BatchLog batchLog) {
			TLogManager.this.onComplete(NetworkError.SUCCESS, batchLog);
		}
		
		@Override
		public void onFailed(int errCode, BatchLog batchLog) {
			TLogManager.this.onComplete(errCode, batchLog);
		}
	};

    void stopAll(int err) {
        MLog.v(TAG, "Tlog  stopAll cause= %d", err);
        mWaitingQueue.clear();
    }

    void onComplete(int err, BatchLog batchLog) {
        // Callbacks may arrive on another thread, so the result is reposted to the handler, with
        // the error code in arg1.
        if (!this.isCurrentIoThread()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPLETE, err, 0, batchLog));
            return;
        }
        
        mRuntimeIO = null;
        // Only success removes the logs, from the cache and from the queue their strategy names;
        // on failure they stay and are tried again at the next schedule.
        if(err == NetworkError.SUCCESS) {
            this.deleteFromCache(batchLog.logs);
            if(batchLog.strategy.equals(LogStrategy.realtime)){
                mRealTimeQueue.removeAll(batchLog.logs);
            }else{
            	mWaitingQueue.removeAll(batchLog.logs);
            }
        }
        
        // no network: wait for a network change before rescheduling
        if(err!=NetworkError.NO_AVAILABLE_NETWORK){
        	this.postSchedule();
        }
        
    }

    private static class LogHandlerThread extends HandlerThread {
        /**
         * Held weakly so the running thread does not keep the manager alive; if the manager is
         * gone when the looper is ready, no setup happens.
         */
        WeakReference<TLogManager> ref;

        public LogHandlerThread(String name, TLogManager logManager) {
            super(name);
            this.ref = new WeakReference<TLogManager>(logManager);
        }

        @Override
        public void run() {
            super.run();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            TLogManager logManager = ref.get();
            if(logManager != null) {
                // Moves the handler onto this thread, then loads every cached log not already
                // queued into the waiting queue, whatever strategy it was sent with, before
                // enabling scheduling. Enabling does not post a schedule, so sending begins at the
                // next enqueue or WiFi change.
                synchronized (logManager) {
                    logManager.setRunLoop(this.getLooper());
                    try {
                    	logManager.mDao.init();
                    	Collection<LogMessage> cacheLogs=logManager.mDao.all();
                        if (!Utils.isEmpty(cacheLogs)) {
                            for (LogMessage cacheLog : cacheLogs) {
                                if (!logManager.isQueued(cacheLog.id)) {
                                    logManager.mWaitingQueue.add(cacheLog);
                                }
                            }
                        }
                    } catch (Exception e) {
                    	MLog.printStackTrace(e);
                    }
                }
                logManager.allowSchedule();
            }
        }
    }

    private class LogHandler extends Handler {
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUEUE :
                    TLogInfo logInfo = (TLogInfo)msg.obj;
                    TLogManager.this.enqueue(logInfo);
                    break;
                case MSG_SCHEDULE :{
                    // Drops any duplicate schedule message still queued, so one run handles them
                    // all.
                    this.removeMessages(MSG_SCHEDULE);
                    if(TLogManager.this.mAllowSchedule){
                    	TLogManager.this.schedule();
                	}
                    break;
                }
                case MSG_COMPLETE :
                    TLogManager.this.onComplete(msg.arg1, (BatchLog)msg.obj);
                    break;
                default :
                    break;
            }
        }
    }
	
}
