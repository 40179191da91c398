/*
 * A TextView whose text color follows touch: the focus color on press, and the unfocus color on
 * release, cancel or an outside touch. Both colors are loaded once into static fields that all
 * instances share.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;

public class ColorTextView extends TextView {
	public static int COLOR_UNFOCUS = 0;
	public static int COLOR_FOCUS = 0;

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColor(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColor(context);
	}

	public ColorTextView(Context context) {
		super(context);
		initColor(context);
	}

	private void initColor(Context context) {
		// Zero means "not loaded yet". The first instance loads both colors from its context's
		// resources, and later instances reuse them.
		if (COLOR_UNFOCUS == 0) {
			COLOR_UNFOCUS = context.getResources().getColor(
					R.color.text_write54);
			COLOR_FOCUS = context.getResources().getColor(R.color.text_write);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColor(COLOR_FOCUS);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColor(COLOR_UNFOCUS);
			break;
		case MotionEvent.ACTION_UP:
			setTextColor(COLOR_UNFOCUS);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			setTextColor(COLOR_UNFOCUS);
			break;
		}
		// Changing the color does not consume the event. Normal dispatch carries on and decides
		// the return value.
		return super.dispatchTouchEvent(event);
	}

}
