/*
 * Base activity that gives subclasses shared HTTP, navigation, fragment and swipe-gesture helpers.
 * onCreate builds one HttpControl and one GestureDetector. The request methods delegate to that
 * HttpControl, and onDestroy stops its queue. startActivityForResult stores a single callback,
 * which onActivityResult calls only when the child returns RESULTCODE. Subclasses attach
 * onTouchListener to views so that horizontal flings reach onTouchListenner.
 */
package com.cn.melvitix.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvitix.core.http.HttpControl;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.http.volley.toolbox.NetworkImageView;
import com.cn.melvitix.core.util.DeviceUtil;

import java.util.Map;

public abstract class BasicActivity extends FragmentActivity{
	public static final int REQUESTCODE=100;
	public static final int RESULTCODE=101;
	public HttpControl httpControl;
	public Context context;
	public BasicActivity activity;
	public View view;
	public ForResultCallBack forResultCallBack;
	public interface ForResultCallBack {
		void forResult(Bundle bundle);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = getApplicationContext();
		httpControl = new HttpControl(this);
		// gestureDetector is assigned only here, so views must not pass touches to
		// onTouchListener, which exists from field initialisation, before onCreate has run.
		gestureDetector=new GestureDetector(activity, new GestureListener());
		view=getWindow().getDecorView().findViewById(android.R.id.content);

	}

	public void requestGet(String url, Map<String, String> params, ResultInterface resultInterface) {
		httpControl.HttpExcute(url, HttpControl.RequestGet, params, resultInterface);
	}

	public void requestPost(String url, Map<String, String> params, ResultInterface resultInterface) {
		httpControl.HttpExcute(url, HttpControl.RequestPost, params, resultInterface);
	}

	public void requestImage(String imgurl, ImageView iv, int defaultId, int errorId) {
		httpControl.ImageExcute(imgurl, iv, defaultId, errorId);
	}

	public void requestImage(String imgurl, NetworkImageView iv, int defaultId, int errorId) {
		httpControl.ImageExcute(imgurl, iv, defaultId, errorId);
	}

	public void requestImage(String url, Map<String, String> params, ResultInterface resultInterface) {
		httpControl.ImageExcute(url, params, resultInterface);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the HttpControl created in onCreate.
		httpControl.stopRequestQueue();
	}
	public void StartActivity(Class<?> cls,Bundle b){
		Intent mIntent = new Intent(activity, cls);
		if(b!=null){
			mIntent.putExtras(b);
		}	
		activity.startActivity(mIntent);
	}
	public void FinishActivity(){
		activity.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this activity and skips the default back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * There is one callback field, so a second call before the first result arrives replaces the
     * earlier callback. Every launch uses REQUESTCODE, so results are told apart only by
     * resultCode.
     */
    public void startActivityForResult(Class<?> cls,Bundle b,ForResultCallBack forResultCallBack){
    	this.forResultCallBack=forResultCallBack;
		Intent mIntent = new Intent(activity, cls);
		if(b!=null){
			mIntent.putExtras(b);
		}	
		startActivityForResult(mIntent,REQUESTCODE);
    }
    
	public void replaceFragment(Fragment fragment,int id,int back) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The back stack entry is named by the decimal string of back, e.g. back=2 gives "2",
		// which the back stack can later pop to by name.
		transaction.addToBackStack(""+back);
		transaction.replace(id, fragment);
		transaction.commit();
	}

	public void addFragment(Fragment fragment,int id,int back) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(""+back);
		transaction.add(id, fragment);
		transaction.commit();
	}
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch looks only at resultCode, so any request that returns RESULTCODE goes to
		// forResultCallBack, which startActivityForResult must have set earlier.
		switch (resultCode) {
		case RESULTCODE:
			// data can be absent when the child set a result code without an intent, so the
			// callback may receive null.
			Bundle b=(data==null?null:data.getExtras());
			forResultCallBack.forResult(b);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	
	private GestureDetector gestureDetector;
	public baseTouchListener onTouchListener=new baseTouchListener();
	/**
	 * Receives 0 for a left-to-right fling and 1 for a right-to-left fling, as dispatched by
	 * GestureListener.onFling.
	 */
	protected abstract void onTouchListenner(int type);
	public class baseTouchListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
		
	}
	class GestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The horizontal distance threshold is a third of DeviceUtil.getMetricsWidth, e.g.
			// 1080 gives 360.
			int lengtht=DeviceUtil.getMetricsWidth(context)/3;
			if (e1 == null || e2 == null) { 
				return false; 
			}
			// A right-to-left fling longer than the threshold with vertical drift of at most 100
			// reports 1, and the mirrored case reports 0. Larger drift up or down is ignored, and
			// false is returned in every case.
			if (e1.getX() - e2.getX() > lengtht && Math.abs(velocityX) > 0) {
				if (e1.getY() - e2.getY() > 100) {  
                    return false;  
                } else if (e2.getY() - e1.getY() > 100) {  
                	return false;   
                }
				onTouchListenner(1);
			} else if (e2.getX() - e1.getX() > lengtht && Math.abs(velocityX) > 0) {
				if (e1.getY() - e2.getY() > 100) {  
                    return false;  
                } else if (e2.getY() - e1.getY() > 100) {  
                	return false;  
                }
				onTouchListenner(0);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

}
