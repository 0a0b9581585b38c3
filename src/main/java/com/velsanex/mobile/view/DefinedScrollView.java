/*
 * A ScrollView that takes over a gesture only when it would normally intercept it and a gesture
 * detector judges the scroll mostly vertical. Horizontal swipes stay with the child views.
 */
package com.velsanex.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView 扩展类
 *
 */
public class DefinedScrollView extends ScrollView{
	public DefinedScrollView(Context context) {
		super(context);
		ygesture = new GestureDetector(context,new YGestureListener());
	}

	public DefinedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ygesture = new GestureDetector(context,new YGestureListener());
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ygesture = new GestureDetector(context,new YGestureListener());
	}

	private GestureDetector ygesture;

	/**
	 * 只在竖向滑动时拦截触摸，横向滑动留给子视图
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of &&, the detector is fed an event only when super returns true.
		return super.onInterceptTouchEvent(ev) && ygesture.onTouchEvent(ev);
	}
       
	class YGestureListener extends GestureDetector.SimpleOnGestureListener{
 
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			 // distanceY and distanceX are the deltas since the previous scroll event, and a tie
			 // counts as not vertical.
			 if(Math.abs(distanceY) > Math.abs(distanceX)){
                    return true;
             }else{
                    return false;
             }
		}
	}
       
}
