/*
 * Shows an arbitrary View in a toast window for a chosen time. It reaches the Toast's internal TN
 * object through reflection and calls TN's show and hide directly. One lazily built instance is
 * shared, and getInstance replaces it if the previous one could not create its Toast.
 * handleShowView cancels pending callbacks, hides any current view, then shows at once or after a
 * delay; the timed overload also schedules hideView at delay plus duration on the same Handler.
 * hideView hides, cancels pending callbacks and fires the dismiss listener once.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrobex.base.R;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomToast {
	private static final String TAG = "CustomToast";
	private static CustomToast mCustomToast;

	private Method show;
	private Method hide;
	private Toast mToast;
	private Object mTN;
	private boolean isShow;
	private boolean mCanceled = true;
	/**
	 * Bound to the Looper of the thread that creates the instance; the delayed show and hide
	 * runnables run there.
	 */
	private Handler mHandler = new Handler();
	private View mView;
	private boolean isMatchParent = false;
	private WindowManager.LayoutParams params;
	/**
	 * -1 selects the default window flags set in initTN; 0 or more is used as given.
	 */
	private int mFlags = -1;
	private boolean isInstanceValid = false;
	private OnToastDismissListener mDismissListener;
	
	public static CustomToast getInstance() {
		if(mCustomToast == null) {
			mCustomToast = new CustomToast(BaseApplication.getContext());
		}else if(!mCustomToast.isInstanceValid) {
			mCustomToast.hideView();
			mCustomToast = new CustomToast(BaseApplication.getContext());
		}
		return mCustomToast;
	}
	
	private CustomToast(Context context) {
		if(context != null) {
			mToast = new Toast(context);
			isInstanceValid = true;
		}else {
			isInstanceValid = false;
		}
	}


	/**
	 * 展示view
	 *
	 * @param view     要展示的view
	 * @param durtoast view展示的时长
	 * @param delayShow view展示的延时时间
	 */
	public void showView(View view, long durtoast, long delayShow) {
		showView(view, durtoast, delayShow, false);
	}

	/**
	 * 
	 * @param v
	 * @param dura 展示的时长
	 * @param delay 展示的延迟时间
	 * @param isMatch v是否铺满全屏
	 */
	public void showView(View v, long dura, long delay, boolean isMatch) {
		mView = v;
		handleShowView(mView, delay, isMatch, -1);
		// Hiding is scheduled at dura + delay from now, so the view stays up for dura after it
		// appears: dura 3000 and delay 500 show it at 500 ms and hide it at 3500 ms.
		handleHideView(dura + delay);
	}
	
	/**
	 * Shows immediately and schedules no hide, so the caller must call hideView.
	 */
	public void showView(View v, boolean isMatch, int flags) {
		mView = v;
		handleShowView(mView, -1, isMatch, flags);
	}
	
	public void removeDismissListener() {
		mDismissListener = null;
	}
	
	private void handleHideView(long dura ) {
		// A negative duration falls back to 1000 ms.
		long mDura = 1000;
		if (dura >= 0) {
			mDura = dura;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideView();
			}
		}, mDura);
	}


	/**
	 * 
	 * @param view
	 * @param delay
	 * @param isMatch view是否铺满全屏
	 * @param flags
	 */
	private void handleShowView(View view, long delay, boolean isMatch, int flags) {
		// Drops any pending show or hide from an earlier request so that it cannot act on the new
		// view.
		mHandler.removeCallbacksAndMessages(null);
		hide();
		mCanceled = false;
		mView = view;
		isMatchParent = isMatch;
		mFlags = flags;
		// A negative delay shows at once; otherwise the runnable checks mCanceled before showing.
		if (delay < 0) {
			show();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCanceled) {
						return;
					}
					show();
				}
			}, delay);
		}
	}

	public void hideView() {
		if(DebugUtils.isDebug()){
			NLog.i(TAG, "hide view");
		}
		hide();
		// Removing callbacks after hiding also cancels a delayed show that has not run yet.
		mHandler.removeCallbacksAndMessages(null);

		if(mDismissListener != null) {
			// The listener is cleared after one call, so it fires at most once per registration.
			mDismissListener.onDismiss();
			mDismissListener = null;
		}
		
	}

	public void show() {
		if (isShow) {
			return;
		}
		try {
			mToast.setView(mView);
			initTN();
			show.invoke(mTN);
		} catch (Exception e) {
			if (DebugUtils.isDebug()) {
				NLog.e(TAG, e.getMessage());
			}

		}
		// isShow is set even when reflection failed, so a later hide() still tries the TN hide
		// call.
		isShow = true;
	}
	
	public void hide() {
		if(!isShow) {
			return;
		}
		try {
			hide.invoke(mTN);
		} catch (Exception e) {
			if (DebugUtils.isDebug()) {
				NLog.e(TAG, e.getMessage());
			}
		}
		isShow = false;
	}

	/**
	 * Fetches the Toast's private TN object, its show and hide methods and its window layout
	 * params, then sets flags, size, animation and window type. show() calls this after setView,
	 * so TN always receives the current view.
	 */
	private void initTN() {
		try {
			Field mTNField = mToast.getClass().getDeclaredField("mTN");
			mTNField.setAccessible(true);
			mTN = mTNField.get(mToast);

			show = mTN.getClass().getMethod("show");
			hide = mTN.getClass().getMethod("hide");

			Field mParamsField = mTN.getClass().getDeclaredField("mParams");
			mParamsField.setAccessible(true);
			params = (WindowManager.LayoutParams) mParamsField.get(mTN);
			
			if(mFlags < 0) {
				// Default flags turn the screen on, keep it on and keep the window from taking
				// focus.
				params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}else {
				params.flags = mFlags;
			}
			
			if (isMatchParent) {
				//全屏
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
			} else {
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			params.windowAnimations = R.style.base_toast_anim;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			params.setTitle("Toast");

			// TN displays whatever is in mNextView, so the view set on the Toast is copied there.
			Field mNextViewField = mTN.getClass().getDeclaredField("mNextView");
			mNextViewField.setAccessible(true);
			mNextViewField.set(mTN, mToast.getView());

		} catch (Exception e) {
			if (DebugUtils.isDebug()) {
				NLog.e(TAG, e.getMessage());
			}
		}
	}
	
	public interface OnToastDismissListener {
		void onDismiss();
	}
}
