/*
 * A Button that paints a translucent blue bar over its normal drawing, filling from the left in
 * proportion to a 0–100 progress value and clipped to a pill shape with round ends. A negative
 * value draws no bar.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsadex.mie.launcher.lscreen.R;

public class ProcessButton extends Button {
	Paint paint;
	Path path;
	/**
	 * −1 means no bar is drawn.
	 */
	int mProcess = -1;

	public ProcessButton(Context context) {
		super(context);
	}

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Expects 0–100 and redraws at once.
	 */
	public void setProgress(int process) {
		mProcess = process;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProcess >= 0.0f) {
			int save = canvas.save();
			// The paint and path are created on first use and reused on later draws.
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getContext().getResources().getColor(R.color.line_blue30));
				paint.setAlpha(80);
				path = new Path();
			}
			path.reset();
			// Two circles of radius height/2 at the ends, plus the rectangle between them, form
			// the pill clip.
			path.addCircle(getHeight() / 2, getHeight() / 2, getHeight()
					/ 2, Path.Direction.CW);
			path.addRect(new RectF(getHeight() / 2, 0.0F, getWidth()
					- getHeight() / 2, getHeight()), Path.Direction.CW);
			path.addCircle(getWidth() - getHeight() / 2, getHeight() / 2,
					getHeight() / 2, Path.Direction.CW);
			canvas.clipPath(path);
			// The width uses integer math: at 300 px wide and progress 40, the bar covers 0–120
			// px.
			canvas.drawRect(0.0f, 0.0f, mProcess * getWidth() / 100,
					getHeight(), paint);
			canvas.restoreToCount(save);
		}
	}
}
