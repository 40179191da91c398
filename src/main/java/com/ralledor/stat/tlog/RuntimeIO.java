/*
 * Sends one BatchLog to the log server off the main thread and reports the outcome once through
 * Callback. execute starts an AsyncTask that checks connectivity, merges every log's events under
 * the first log's header into a LogRequest, and posts its JSON. The request's own callbacks then
 * call success or failed, which clear the task and hand the same batch back so the caller knows
 * which logs to drop. The StatConfig flags decide whether the online endpoint, the test form
 * endpoint or both are used.
 */
package com.ralledor.stat.tlog;

import android.os.AsyncTask;

import com.ralledor.network.NetworkError;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralledor.network.RequestManager;
import com.ralledor.sdk.JSONCallback;
import com.ralledor.sdk.MLog;
import com.ralledor.sdk.Setting;
import com.ralledor.stat.LogHeader;
import com.ralledor.stat.LogMessage;
import com.ralledor.stat.StatConfig;
import com.ralledor.util.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeIO {

	private static final String TAG = "RuntimeIO";
	private SendTask mTask;
	private BatchLog batchLog;
	private RequestManager mRequestManager;
	private Callback mCallback;
	
	
	/**
	 * TLogManager uses this single-log form for realtime logs, which go out one at a time, and the
	 * list form for a normal batch.
	 */
	RuntimeIO(LogMessage logMessage, LogStrategy strategy) {
		super();
		this.batchLog = new BatchLog(logMessage, strategy);
		this.mRequestManager = new RequestManager(Setting.getApplicationContext());
	}
	
	RuntimeIO(List<LogMessage> logMessages, LogStrategy strategy) {
		super();
		this.batchLog = new BatchLog(logMessages, strategy);
		this.mRequestManager = new RequestManager(Setting.getApplicationContext());
	}
	
	public void setCallback(Callback callback){
		this.mCallback=callback;
	}
	
	void execute(){
		mTask = new SendTask();
		mTask.execute();
	}
	void cancel(){
		if(mTask!=null){
			mTask.cancel(true);
		}
	}
	
	private class SendTask extends AsyncTask<Void, Void, Integer> implements JSONCallback<Object>{

		@Override
		protected Integer doInBackground(Void... params) {
			// With no network the send fails at once with code -6, which TLogManager treats as a
			// reason to wait for a network change instead of retrying.
			if (!NetworkHelper.sharedHelper().isNetworkAvailable()){
				// -6: no network
				failed(-6,
						"send log failed for no network!");
				return -6;
			}
			MLog.i(TAG, "ready send log to ....");
			// The batch must not be empty, since get(0) needs an element. For logs with 2, 1 and 4
			// events, the request carries the first log's header and appid and all 7 events in
			// batch order.
			LogMessage logMessage = batchLog.logs.get(0);//保留第一个普通Log
			LogMessage mergeMessage = new LogMessage(logMessage);
			LogHeader header = mergeMessage.header;//保留第一个header
						
			LogRequest mLogRequest = new LogRequest();
			mLogRequest.basep = header;
			mLogRequest.appkey = header.appid;
			mLogRequest.operationp = new ArrayList<>();
			int size = batchLog.logs.size();
			for (int index = 1; index < size; index++) {
				// 合并后续Log的事件
				LogMessage nextlog = batchLog.logs.get(index);
				mergeMessage.body.events.addAll(nextlog.body.events);
			}
			mLogRequest.operationp.addAll(mergeMessage.body.events);
			String jLogStr = mLogRequest.toJSONString();
			if (StatConfig.ENABLE_STAT_LOG) {
				MLog.d(TAG, "log json: %s", jLogStr);
			}
			if (StatConfig.ENABLE_STAT_TEST) {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("appId", "19");
				paramMap.put("imei", header.imei);
				paramMap.put("json", jLogStr);
				// The test form post reports its result only when the online upload is off, so the
				// callback fires once per batch.
				mRequestManager.doPostForm(UrlConfig.urlForFeedback(), null, paramMap,
						new JSONCallback<Object>() {

							@Override
							public void onSuccess(Object t) {
								if(!StatConfig.ENABLE_STAT_ONLINE){
									success();
								}
							}

							@Override
							public void onFailure(int errCode, String errorMsg) {
								if(!StatConfig.ENABLE_STAT_ONLINE){
									failed(errCode, errorMsg);
								}
							}

							@Override
							public Object parse(String json) throws Exception {
								return null;
							}
						});
			}

			
			if(StatConfig.ENABLE_STAT_ONLINE){
				// Passes the task itself as the callback, so its onSuccess and onFailure end the
				// send.
				mRequestManager.doPost(UrlConfig.urlForlogs(), null, jLogStr,this);
			}
			
			// This return value is not the send result; that arrives later through the callbacks.
			return 0;
		}
		

		@Override
		public void onSuccess(Object t) {
			success();
		}

		@Override
		public void onFailure(int errCode, String errorMsg) {
			failed(errCode, errorMsg);
		}

		@Override
		public Object parse(String json) throws Exception {
			return null;
		}
		
		
	}
	
	private void success(){
		MLog.i(TAG, "send log to successfully!");
		mTask = null;
		if(mCallback!=null){
			mCallback.onSuccess(batchLog);
		}
	}
	
	private void failed(int errCode, String errorMsg){
		MLog.i(TAG, "failed to send log. err = %d, msg = %s", errCode, errorMsg);
		mTask = null;
		if(mCallback!=null){
			mCallback.onFailed(errCode, batchLog);
		}
	}
	
	
	private static int httpStatusToNetworkError(int httpStatus) {
		return NetworkError.toNetworkErrorWithHttpStatus(httpStatus);
	}

	public interface Callback{
		void onSuccess(BatchLog batchLog);
		void onFailed(int errCode, BatchLog batchLog);
	}
}
