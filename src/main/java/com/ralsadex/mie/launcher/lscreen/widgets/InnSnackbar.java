/*
 * A translucent Dialog that shows a bar with text and an optional action button. It slides in with
 * an animation and closes after a delay unless it is marked indeterminate. Only one bar stays open
 * at a time: show dismisses the previous bar, which is tracked through a static weak reference.
 * Touches outside the bar are passed to customView or to the activity, so the screen underneath
 * stays usable. dismiss plays a hide animation and replays the last touch as ACTION_CANCEL before
 * the window really closes.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.lang.ref.WeakReference;

public class InnSnackbar extends Dialog {
	private Activity activity;
	private View customView;
	private String text, buttonText;
	private Button button;
	private View.OnClickListener onClickListener;
	/**
	 * Held weakly, so this static field does not keep a closed dialog, and the activity it points
	 * to, reachable.
	 */
	private static WeakReference<InnSnackbar> mLastBar = null;
	/**
	 * ARGB colors used by onCreate. show replaces both of them.
	 */
	int backgroundSnackBar = 0xff000333, backgroundButton = 0xff1e88e5;
	private View mView;
	private boolean mIndeterminate = false;
	/**
	 * Set once by the first dismiss. Later dismiss calls do nothing, and touches after it are
	 * ignored unless they are a cancel.
	 */
	private boolean isDissmissed = false;
	private MotionEvent lastEvent;

	/**
	 * Auto-dismiss delay in milliseconds, read when show posts the timer.
	 */
	private int mDissmissDelay = 4000;
	/**
	 * Bound to the main looper, so the dismiss timer runs on the UI thread whichever thread builds
	 * the bar.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Creator without action button
	 * 
	 * @param activity
	 *            Activity associated to.
	 * @param customView
	 *            Vue qui recoit les touches hors de la snackbar.
	 * @param text
	 *            Text to show in snackbar.
	 */
	public InnSnackbar(Activity activity, View customView, String text) {
		super(activity, android.R.style.Theme_Translucent);
		this.activity = activity;
		this.customView = customView;
		this.text = text;
	}

	/**
	 * Creator with action button
	 * 
	 * @param activity
	 *            Activity associated to.
	 * @param customView
	 *            Vue qui recoit les touches hors de la snackbar.
	 * @param text
	 *            Text to show in snackbar.
	 * @param buttonText
	 *            Text in the button snackbar.
	 * @param onClickListener
	 *            Action button.
	 */
	public InnSnackbar(Activity activity, View customView, String text, String buttonText, View.OnClickListener onClickListener) {
		super(activity, android.R.style.Theme_Translucent);
		this.activity = activity;
		this.customView = customView;
		this.text = text;
		this.buttonText = buttonText;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is inflated with the context from LScreenManager, not with the activity.
		setContentView(LayoutInflater.from(LScreenManager.getInstance().getContext()).inflate(R.layout.snackbar, null));
		setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.text)).setText(text);

		button = (Button) findViewById(R.id.buttonflat);
		// The button is shown only when both a label and a listener are given. Otherwise it is
		// GONE.
		if (buttonText != null && onClickListener != null) {
			button.setText(buttonText);
			button.setBackgroundColor(backgroundButton);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bar starts closing before the caller's listener runs.
					dismiss();
					onClickListener.onClick(v);
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
		mView = findViewById(R.id.snackbar);
		mView.setBackgroundColor(backgroundSnackBar);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Touches are handled while the bar is open, and also for the cancel that dismiss
			// replays after closing starts.
			if (!isDissmissed || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				lastEvent = event;
				int[] location = new int[2];
				mView.getLocationOnScreen(location);
				// A touch is inside when its x and y fall within the bar's on-screen rectangle,
				// edges included.
				boolean touchedSnack = event.getX() >= location[0] && event.getX() <= (location[0] + mView.getWidth()) && event.getY() >= location[1] && event.getY() <= (location[1] + mView.getHeight());
				if (touchedSnack) {
					return super.onTouchEvent(event);
				} else {
					if (customView == null) {
						// A touch outside the bar goes to customView if one was given, otherwise
						// to the activity, and that target's result is returned.
						return activity.dispatchTouchEvent(event);
					} else {
						return customView.dispatchTouchEvent(event);
					}
				}
			} else
				return false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Left empty, so the back key does not close the bar. Only the timer, the button or a call to
	 * dismiss closes it.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void show() {
		super.show();
		// The previous bar is dismissed after this one is already showing, then the reference is
		// moved to this bar.
		if (mLastBar != null) {
			InnSnackbar bar = mLastBar.get();
			if (bar != null)
				bar.dismiss();
		}
		mLastBar = new WeakReference<InnSnackbar>(InnSnackbar.this);

		// These fixed colors override any colors set before show.
		setBackgroundSnackBar(Color.parseColor("#323232"));
		setColorButton(Color.parseColor("#ff57cbf3"));

		// This background resource replaces the plain color that setColorButton just applied to
		// the button.
		button.setBackgroundResource(R.drawable.layout_click_trans_normal);

		mView.setVisibility(View.VISIBLE);

		mView.startAnimation(AnimationUtils.loadAnimation(LScreenManager.getInstance().getContext(), R.anim.snackbar_show_animation));

		// The posted timer is never removed. If the bar was already dismissed, the isDissmissed
		// guard turns the timed call into a no-op.
		if (!mIndeterminate) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InnSnackbar.this.dismiss();
				}
			}, mDissmissDelay);
		}
	}

	@Override
	public void dismiss() {
		if (!isDissmissed) {
			isDissmissed = true;

			final Animation animation = AnimationUtils.loadAnimation(LScreenManager.getInstance().getContext(), R.anim.snackbar_hide_animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					try {
						if (lastEvent != null) {
							// The stored event is changed to ACTION_CANCEL and routed again, so
							// the view that received the gesture sees it end. This is done at both
							// the start and the end of the animation.
							lastEvent.setAction(MotionEvent.ACTION_CANCEL);
							onTouchEvent(lastEvent);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						if (lastEvent != null) {
							lastEvent.setAction(MotionEvent.ACTION_CANCEL);
							onTouchEvent(lastEvent);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// The window actually closes only here, after the hide animation. The static
					// reference is cleared only if it still points at this bar and not at a newer
					// one.
					InnSnackbar.super.dismiss();
					if (mLastBar != null && mLastBar.get() == InnSnackbar.this) {
						mLastBar = null;
					}
				}
			});

			mView.startAnimation(animation);
		}
	}

	/**
	 * This takes effect only if it is called before show, which is when the timer is decided.
	 */
	public void setIndeterminate(boolean isIndeterminate) {
		mIndeterminate = isIndeterminate;
	}

	public boolean isIndeterminate() {
		return mIndeterminate;
	}

	/**
	 * Set la durer d'affichage du menu. Par defaut 4000ms.
	 * 
	 * @param delay
	 *            Durer a ne pas depasser.
	 */
	public void setDismissTimer(int delay) {
		// A timer that has already been posted keeps the delay it was posted with.
		mDissmissDelay = delay;
	}

	public int getDismissTimer() {
		return mDissmissDelay;
	}

	public void setBackgroundSnackBar(int color) {
		backgroundSnackBar = color;
		if (mView != null) {
			mView.setBackgroundColor(color);
		}
	}

	public void setColorButton(int color) {
		backgroundButton = color;
		if (button != null) {
			button.setBackgroundColor(color);
		}
	}
}
