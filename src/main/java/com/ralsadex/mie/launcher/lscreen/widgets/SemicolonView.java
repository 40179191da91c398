/*
 * Draws one diagonal line across the view on top of what the base View draws, from the bottom-left
 * corner to the top-right corner.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

/**
 * 绘制一条从左下到右上的半透明白色斜线
 *
 */
public class SemicolonView extends View{
	
	public SemicolonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SemicolonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SemicolonView(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		Paint paint = new Paint();
		paint.setStrokeWidth(InnAndroidUtil.sp2px(getContext(), 1));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#80ffffff"));
		
		canvas.drawLine(0, getHeight(), getWidth(), 0, paint);
	}

}
