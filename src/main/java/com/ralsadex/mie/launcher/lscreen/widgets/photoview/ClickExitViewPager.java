/*
 * Detects a quick tap and, 300 ms later on the main thread, calls the exit listener unless a
 * second touch cancelled it. A down-up pair counts as a tap when it lasts under 250 ms and the
 * summed horizontal and vertical movement is at most 30 px. A new down within 300 ms of the tap's
 * up cancels the pending exit, so a double tap does not exit. Every event still goes to the
 * ViewPager, and an exception is printed and returns false.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 增加点击退出功能<br>down-up时间小于250ms,down和up之间的距离小于30px
 * 
 *
 */
public class ClickExitViewPager extends ViewPager {
	
	/**
	 * Bound to the main looper so the delayed exit check runs on the UI thread.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());
	/**
	 * Set by a counted down and cleared on every up, so an up only counts as a tap right after
	 * such a down.
	 */
	boolean clickTag=false;
	long lastDownMill,lastUpMill;
	float lastX;
	float lastY;

	/**
	 * Set by a tap and read by the delayed runnable; cleared by a quick second down.
	 */
	boolean doExit=false;
	private PhotoView.OnCilckExitListener mCilckExitListener;
	
	public ClickExitViewPager(Context context) {
		super(context);
	}

	public ClickExitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCilckExitListener(PhotoView.OnCilckExitListener listener){
		this.mCilckExitListener=listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res=false;
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				long now=System.currentTimeMillis();
				/*如果正要退出等待点击，则在第二次点击的时候直接屏蔽退出操作*/
				if(doExit&&now-lastUpMill<300){
					// Cancelling down: it is not recorded as a new tap start, and clickTag stays
					// false from the previous up.
					doExit=false;
				}else{
					lastDownMill=now;
					lastX=ev.getX();
					lastY=ev.getY();
					clickTag=true;
				}
				break;
			case MotionEvent.ACTION_UP:
				lastUpMill=System.currentTimeMillis();
				// Distance is |dx|+|dy|: moving 20 px right and 15 px down gives 35, which is not
				// a tap.
				if(clickTag&&lastUpMill-lastDownMill<250&&(Math.abs(ev.getX()-lastX)+Math.abs(ev.getY()-lastY))<=30){
					doExit=true;
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Checked again when the runnable runs, so a cancel during the 300 ms
							// wait suppresses the call.
							if(doExit&&mCilckExitListener!=null){
								mCilckExitListener.doExit();
							}
						}
					}, 300);
				}
				clickTag=false;
				break;
			}
			// Bookkeeping runs before super, and no event is consumed here, so paging still works.
			res=super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
