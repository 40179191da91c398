/*
 * Shows short user messages in two ways: platform toasts posted to the UI thread, and an in-layout
 * banner, NoNetToaster, that doubles as a network-error tip. The showing paths with bodies record
 * a click statistic with code "61" and the message text. NoNetToaster is a static singleton. init
 * must first bind it to a view and a handler, showIcon sets the error icon, and show then reads
 * that icon to decide how long the banner stays.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;

public class ToastHelper {

	public static void toastNetDisable(final Context context) {
	}

	public static void showToast(Context context, final int resId) {
	}

	public static void showToast(Context context, final String text) {
	}

	public static void showVersionToast(Context context, final String text) {
		// Text equal to the offline string turns the error icon on, which makes show keep the
		// banner until it is clicked or dismissed.
		if (context.getString(R.string.txt_network_offline).equals(text)) {
			NoNetToaster.showIcon(true);
		} else {
			NoNetToaster.showIcon(false);
		}

		NoNetToaster.show(text);
		StatisticManager.onEvent(
				EventGenerator.genClickEvent("61", text));
	}

	public static void showRealToast(Context ctx, final int resId) {
		// The string is resolved on the calling thread. The toast and the statistic run later on
		// the UI thread with the application context.
		final String str = ctx.getResources().getString(resId);
		final Context appctx = InnAndroidUtil.getRealApplicationContext(ctx);
		HandlerUtils.runUITask(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appctx, str, Toast.LENGTH_SHORT).show();
				StatisticManager.onEvent(EventGenerator.genClickEvent(
						"61", str));
			}
		});

	}

	public static void showRealLongToast(Context ctx, final int resId) {
		final String str = ctx.getResources().getString(resId);
		final Context appctx = InnAndroidUtil.getRealApplicationContext(ctx);
		HandlerUtils.runUITask(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appctx, str, Toast.LENGTH_LONG).show();
				StatisticManager.onEvent(EventGenerator.genClickEvent(
						"61", str));
			}
		});
	}

	public static void showRealToast(Context ctx, final String str) {
		final Context appctx = InnAndroidUtil.getRealApplicationContext(ctx);
		HandlerUtils.runUITask(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appctx, str, Toast.LENGTH_SHORT).show();
				StatisticManager.onEvent(EventGenerator.genClickEvent(
						"61", str));
			}
		});
	}

	public static boolean toastIfNetDisable(Context ctx) {
		// Returns the connectivity state, calling toastNetDisable only when disconnected.
		boolean connected = InnAndroidUtil.isNetworkConnected(ctx);
		if (!connected) {
			toastNetDisable(ctx);
		}
		return connected;
	}

	public static void showLayout(Context mContext, int layout, int duration) {
		// Runs on the caller's thread, with no UI-thread posting, and shows the inflated layout
		// centered for the given duration.
		Toast toast = new Toast(mContext);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(LayoutInflater.from(mContext).inflate(layout, null));
		toast.show();
	}

	public static class NoNetToaster implements View.OnClickListener {
		private static NoNetToaster mInstance;
		private View mViewError;
		private TextView mShowTx;
		private Handler mHandler;
		private View mErrorIcon;

		/**
		 * The earliest time the delayed check may hide the banner; each show call pushes it
		 * forward.
		 */
		private long mGoneTime = 0;

		/**
		 * The icon state set by showIcon decides the banner's behaviour. This requires mInstance
		 * to be set.
		 */
		private static boolean isNetWorkErrorTip() {
			return mInstance.mErrorIcon.getVisibility() == View.VISIBLE;
		}

		private NoNetToaster(View containView, Handler mHandler) {
			this.mHandler = mHandler;
			this.mViewError = containView;
			this.mViewError.setOnClickListener(this);
			this.mShowTx = (TextView) containView
					.findViewById(R.id.settting_net_error);
			this.mErrorIcon = containView
					.findViewById(R.id.settting_net_error_icon);
			if (this.mHandler != null) {
				// The hide is posted rather than done directly, so the banner starts hidden once
				// the handler runs it.
				this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						NoNetToaster.this.mViewError.setVisibility(View.GONE);
					}
				});
			}
		}

		@Override
		public void onClick(View v) {
			// Clicking the error tip opens system settings, and any failure to start it is
			// swallowed. The banner is dismissed in every case.
			if (isNetWorkErrorTip()) {
				try {
					mInstance.mViewError
							.getContext()
							.startActivity(
									new Intent(Settings.ACTION_SETTINGS));
				} catch (Exception e0) {
				} catch (Error e1) {
				}
			}
			NoNetToaster.dismiss();
		}

		/**
		 * Replaces any previous instance. The given view must contain setting_net_container.
		 */
		public static void init(View view, Handler handler) {
			mInstance = new NoNetToaster(view
					.findViewById(R.id.setting_net_container), handler);
		}

		public static void showIcon(boolean show) {
			try {
				if (mInstance != null) {
					mInstance.mErrorIcon.setVisibility((show) ? View.VISIBLE
							: View.GONE);
				}
			} catch (Exception e) {
			}
		}

		public static void show(String text) {
			NoNetToaster t = mInstance;
			if (t != null) {
				try {
					if (isNetWorkErrorTip()) {
						// The network error tip stays until dismissed.
						mInstance.mGoneTime = System.currentTimeMillis()
								+ Integer.MAX_VALUE;
					} else {
						mInstance.mGoneTime = System.currentTimeMillis() + 2000;
					}
					mInstance.mViewError.setVisibility(View.VISIBLE);
					mInstance.mShowTx.setText(text);
					if (mInstance.mHandler != null) {
						// The check compares against mGoneTime when it runs, so a newer show wins.
						// A show at 0 sets 2000 and a show at 2500 sets 4500. The first check, at
						// 3000, skips; the second, at 5500, hides the banner.
						mInstance.mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								final NoNetToaster t = mInstance;
								if (t != null
										&& System.currentTimeMillis() >= t.mGoneTime) {
									dismiss();
								}
							}
						}, 3000);
					}
				} catch (Exception e) {
					Logger.printExc(ToastHelper.class, e);
				}
			}
		}

		public static void dismiss() {
			if (mInstance != null)
				mInstance.mViewError.setVisibility(View.GONE);
		}

		public static void destroy() {
			// Drops the singleton, so pending delayed checks find null and do nothing.
			mInstance = null;
		}
	}
}
