/*
 * An ImageView that loads one bitmap from its uri on a thread pool and shows it, with startLoad
 * and cancelLoad toggling a loading flag. The pool's completion callback forwards the finished
 * future to a Handler, which shows the bitmap only if that future is still the current task and
 * loading is still on, and otherwise recycles it. setUri must be called before startLoad, because
 * the loader is built from the uri at submit time.
 */
package com.ralsadex.tw.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.banner.BannerBitmapLoader;

import junit.framework.Assert;

public class BannerItemView extends ImageView {
	private Handler handler;
	private Bitmap bitmap;
	private com.android.gallery3d.util.Future<Bitmap> loadTask;
	private boolean loading;
	private String uri;

	public void setUri(String uri) {
		this.uri = uri;
	}

	public BannerItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setScaleType(ScaleType.CENTER_CROP);
		// The no-argument Handler binds to the constructing thread's looper, so results reach
		// setImageBitmap on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					@SuppressWarnings("unchecked")
					com.android.gallery3d.util.Future<Bitmap> task = (com.android.gallery3d.util.Future<Bitmap>) msg.obj;
					Bitmap result = task.get();
					// A result from a task that is no longer the current one is recycled and dropped.
					if (task != loadTask) {
						if (result != null && !result.isRecycled())
							result.recycle();
						return;
					}
					loadTask = null;
					bitmap = result;
					// A current result is still dropped if loading was switched off or the load
					// gave a null or recycled bitmap.
					if (!loading || bitmap == null || bitmap.isRecycled()) {
						recycleBitmap();
						return;
					}
					setImageBitmap(bitmap);
				}
			}
		};

	}

	private void recycleBitmap() {
		if (bitmap != null) {
			// The image is cleared before recycling, so the view is never left holding a recycled
			// bitmap.
			setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 先取消掉加载
	 */
	public void cancelLoad() {
		// Does nothing unless a load was started. A pending task is cancelled and nulled, so its
		// late result fails the current-task check in the handler and gets recycled.
		if (!loading)
			return;
		loading = false;
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		recycleBitmap();
	}

	public BannerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void startLoad() {
		// Repeated calls while loading are ignored. The assertion relies on cancelLoad having
		// cleared any previous task.
		if (loading)
			return;
		loading = true;
		Assert.assertTrue(loadTask == null);

		loadTask = ThreadPoolHelp.getInstance().getThreadPool().submit(new BannerBitmapLoader(uri),
				new com.android.gallery3d.util.FutureListener<Bitmap>() {
			@Override
			public void onFutureDone(com.android.gallery3d.util.Future<Bitmap> bModelItemThumbnailBitmapSoftJob) {

				// The future is forwarded as message 1, so the view is updated from the handler's
				// thread rather than from the callback's.
				handler.obtainMessage(1, bModelItemThumbnailBitmapSoftJob).sendToTarget();

			}
		});

	}

}
