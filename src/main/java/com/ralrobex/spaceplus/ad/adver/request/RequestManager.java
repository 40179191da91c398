/*
 * Singleton scheduler that keeps at most one stored request per ad-slot key and runs each
 * request's SyncTask. While stopped, execute pauses requests that are not whitelisted. It refuses
 * a new sequence while another request is running for the same key. IMMEDIATE tasks run at once on
 * a cached pool; all others wait getPeriodic seconds on the delay worker before entering a
 * two-thread pool ordered by priority. notifyResume replays paused requests through their finish
 * path.
 */
package com.ralrobex.spaceplus.ad.adver.request;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告请求周期管理类，按广告位KEY管理请求。
 * 同一广告位不会同时允许两份不同SEQUENCE的请求在运行
 */
public final class RequestManager implements IRequestManager {
	private static final String TAG = AdHelper.TAG;
	public final static int DEFAULT_POOL_SIZE = 2;
	private static ScheduledExecutorService sDelayWorker;
	private static ExecutorService sCachedPool;
	public static final ExecutorService THREAD_POOL_EXECUTOR;
	private volatile boolean isStopped = false;
    private ExecutorService threadPool = THREAD_POOL_EXECUTOR;

	private RequestStorage storage;

	static {
		// ThreadPoolExecutor.execute queues the Runnable itself, so the priority queue orders
		// SyncTask objects by their compareTo. With core and max both set to 2, the unbounded
		// queue holds all waiting tasks.
		PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
		THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
				DEFAULT_POOL_SIZE, 0L, TimeUnit.SECONDS,
				queue,
				new RequestThreadFactory("RequestThread-"));
		sDelayWorker = Executors.newScheduledThreadPool(30);
		sCachedPool = Executors.newCachedThreadPool(new RequestThreadFactory("InstantRequestThread-"));
	}

	private static class RequestThread extends Thread {
		public RequestThread(Runnable r, int number, String name) {
			super(r);
			this.setName(name + number);
		}

		@Override
		public void run() {
			// Every thread from these factories runs at background priority.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
		}
	}

	private static class RequestThreadFactory implements ThreadFactory {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private String name;

		public RequestThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			// Numbering starts at 1, giving thread names like RequestThread-1 and RequestThread-2.
			return new RequestThread(r, threadNumber.getAndIncrement(), name);
		}
	}

	private RequestManager() {
		storage = new RequestStorage();
	}

	private static class HOLDER {
		/**
		 * Created on the first getInstance call through class loading, which the JVM makes
		 * thread-safe.
		 */
		private static RequestManager instance = new RequestManager();
	}

	public static RequestManager getInstance() {
		return HOLDER.instance;
	}

	@Override
	public void execute(final Request request) {
		if (needIntercept(request.getAdKey())) {
			if (DebugUtils.isDebug()) {
				NLog.i(TAG, "execute is stopped, key is %s", request.getAdKey());
			}
			// The request is still stored below as PAUSE, so finishAllStorageRequests can replay
			// it on resume.
			request.setStatus(Request.Status.PAUSE);
		} else {
			Request cacheRequest = getRequest(request.getAdKey());
			if (!isIdenticalRequest(request, cacheRequest)) {

				// If the stored request for this key has a different sequence and has failed, it
				// is cancelled so its onFinish will not retry. One in SUCCESS or PAUSE is simply
				// replaced.
				if (cacheRequest.getStatus() == Request.Status.FAILURE) {
					cacheRequest.cancel();
					if (DebugUtils.isDebug()) {
						NLog.i(TAG, "广告位 key=" + request.getAdKey() + "有新的请求,缓存池里的请求cacheRequest.mSequence=" + cacheRequest.getSequence() + " 被设置成取消 ");
					}
				} else if (cacheRequest.isRunning()) {//缓存的请求正在运行时，不再加入新的请求
					if (DebugUtils.isDebug()) {
						NLog.i(TAG, "广告位 key=" + cacheRequest.getAdKey() + ",cacheRequest.mSequence=" + cacheRequest.getSequence() + " 正在请求中,,request.mSequence=" + request.getSequence() + "同一时刻不能再次请求 ");
					}
					// Returns before storing, so the running request keeps its slot and the new
					// one is dropped.
					return;
				}
			}

			if (request.getPriority() == Request.Priority.IMMEDIATE) {
				if (DebugUtils.isDebug ()) {
					NLog.i(TAG, "广告位 key=" + request.getAdKey() + ",request.mSequence=" + request.getSequence() + " 请求立即执行 ");
				}
				sCachedPool.execute(request.getTask());
			} else {
				// The delay is read from getPeriodic on the calling thread when scheduling, and
				// the request's task must already be set.
				sDelayWorker.schedule(new Runnable() {
					@Override
					public void run() {
						threadPool.execute(request.getTask());
					}
				}, request.getPeriodic(), TimeUnit.SECONDS);
			}
		}
		if (DebugUtils.isDebug ()) {
			NLog.i(TAG, "广告位 key="  + request.getAdKey() + ",request.mSequence=" + request.getSequence() + " 请求进入请求池 ");
		}
		// Replaces any earlier request stored under the same key.
		storage.putRequest(request.getAdKey(), request);
	}

	private boolean isIdenticalRequest(Request newRequest, Request oldRequest) {
		// True when nothing is stored, which also keeps a null cached request out of the status
		// checks in execute.
		return oldRequest == null || oldRequest.getSequence().equals(newRequest.getSequence());
	}

	public RequestStorage getStorage() {
		return storage;
	}

	public Request getRequest(String key) {
		return storage.getRequest(key);
	}

	public void removeRequest(Request request) {
		storage.removeRequest(request.getAdKey());
	}


	public void notifyStop() {
		isStopped = true;
		if (DebugUtils.isDebug ()) {
			NLog.i(TAG, "通知暂停缓存池的请求");
		}
	}

	public void notifyResume() {
		isStopped = false;

		if (DebugUtils.isDebug ()) {
			NLog.i(TAG, "通知恢复缓存池的请求");
		}
		finishAllStorageRequests();
	}

	public void printAllStorageRequests(){
		storage.printfAllRequest();
	}

	private boolean needIntercept(String key) {//是否屏蔽
		return isStopped && !RequestStorage.isInWhiteList(key);
	}

	//将管理队列里暂停的请求重新走一遍结束流程
	public void finishAllStorageRequests() {
		// 复制一份，结束流程可能会从队列中移除请求
		Collection<Request> allRequest = new ArrayList<>(storage.getAllRequest());
		if (allRequest != null && allRequest.size() > 0) {
			for (Request item : allRequest) {
				if (DebugUtils.isDebug()) {
					NLog.i(TAG, "finish request, key is %s", item.getAdKey());
				}
				// A paused request gets error -100, which neither cancels nor delays it. If it has
				// not retried yet, it is rescheduled at once at LOW priority; otherwise it is
				// removed.
				if (item.getStatus() == Request.Status.PAUSE) {
					item.onError(-100);
					item.onFinish();
				}
			}
		}
	}

}
