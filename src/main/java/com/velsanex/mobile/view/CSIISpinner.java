/*
 * A Spinner that handles touches itself and reports a tap to its own OnClickListener instead of
 * using the base spinner behavior. A gesture with movement counts as a tap only if the finger
 * lifts within 20 pixels vertically of where it went down.
 */
package com.velsanex.mobile.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class CSIISpinner extends Spinner{

	private OnClickListener OnClickListener;
	
	private boolean isMoved = false;
	
	public CSIISpinner(Context context) {
		super(context);
	}

	public CSIISpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CSIISpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Point touchedPoint = new Point();
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x=(int) event.getRawX();
	    int y=(int) event.getRawY();
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	touchedPoint.x = x;
    		touchedPoint.y = y;
	    	break;
	    case MotionEvent.ACTION_MOVE:
	    	isMoved = true;
	    	break;
	    case MotionEvent.ACTION_UP:
    		// Only vertical travel is checked. Down at y 100 and up at y 125 is 25 pixels, so it
    		// is not a tap, while any horizontal drift is allowed.
    		if(isMoved){
    			if((y-touchedPoint.y) > 20 || (touchedPoint.y-y) > 20){
    				// 垂直移动超过阈值，不视为点击
    			}else{
    				onClick();
    			}
    			isMoved = false;
    		}else{
    			onClick();
    		}
	    	break;
	    }	
		// super.onTouchEvent is never called, so the base Spinner receives no touches.
		return true;
	}

	private void onClick() {
		if (null != this.OnClickListener && isEnabled()) {
			this.OnClickListener.onClick();

		}
	}

	public void setOnClickListener(OnClickListener OnClickListener) {
		this.OnClickListener = OnClickListener;
	}

	public interface OnClickListener {
		/**
		 * Spinner的点击事件
		 */
		public void onClick();
	}
}
