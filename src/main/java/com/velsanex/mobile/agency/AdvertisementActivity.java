/*
 * Splash advertisement screen. initData posts brand and channel to portalAdvertising.do. On error
 * or an empty showTime it goes straight to MainMenuActivity. Otherwise it decodes the Base64
 * imageflow on a worker thread and starts MyThread, a one-second countdown from showTime. Both
 * threads report through handler: message 1 shows the decoded image and message 11 shows the
 * count, moving on at zero. Tapping the ad opens AdWebViewActivity and pauses the countdown until
 * that screen returns RESULT_OK; the skip and counter texts move on at once.
 */
package com.velsanex.mobile.agency;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlLayout;
	private LinearLayout llLayout;
	private TextView tvJump;
	private TextView tvNum;
	private String linkUrl = null;
	/**
	 * Seconds left; MyThread writes it and handler reads it on the main thread.
	 */
	private int num = 0;
	private String showTime;
	private String imageflow;
	/**
	 * Keeps MyThread looping; cleared when the count reaches zero or in goToNextStep.
	 */
	private boolean flag;
	private Drawable drawable;
	private MyThread myThread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Countdown tick from MyThread.
			if(msg.what==11){
				tvNum.setText("" + num);
				// For example, showTime "3" shows 2, 1 and 0 over three seconds, and the tick that
				// shows 0 opens the main menu.
				if(num == 0){
					goToNextStep();
				}
			}
			// Decode finished; the layout becomes visible only together with the image.
			if(msg.what==1){
				if(drawable!= null){
					rlLayout.setBackground(drawable);
					llLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		initView();
		initData();
	}

	private void initView() {
		//控件初始化
		rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
		llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		tvJump = (TextView) findViewById(R.id.tv_jump);
		tvNum = (TextView) findViewById(R.id.tv_num);
		rlLayout.setOnClickListener(this);
		tvJump.setOnClickListener(this);
		tvNum.setOnClickListener(this);
	}


	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("brand", "L");
		params.put("channelVer", "Android");
		requestPost(Constant.Ip + "portalAdvertising.do", params,
				new ResultInterface() {
			
			@Override
			public void onSuccess(Object ret) {
				//数据获取
				JSONObject js = (JSONObject) ret;
				imageflow = (String) js.get("imageflow");
				linkUrl = (String) js.get("linkUrl");
				showTime = (String) js.get("showTime");
				// An empty showTime means there is no ad to show.
				if(showTime.equals("")){
					goToNextStep();
				}else{
					num = Integer.parseInt(showTime);
					
					new Thread(){
						public void run() {
							super.run();
							// The drawable is built off the main thread, and views are touched
							// only in handler after message 1.
							drawable = stringToBitmap(imageflow);
							handler.sendEmptyMessage(1);
						};
					}.start();
					//创建子线程
					flag=true;
					// flag must be set before start, or the run loop would end at once.
					myThread = new MyThread();
					myThread.start();
				}
			}

			@Override
			public void onError(Object ret) {
				goToNextStep();
			}

		});

	}

	public void goToNextStep() {
		// 跳过时停止倒计时线程，且只进入一次主界面
		if (isFinishing()) {
			return;
		}
		// Stops MyThread's loop after its current sleep, so no further ticks are counted.
		flag = false;
		StartActivity(MainMenuActivity.class, null);
		FinishActivity();
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	// 点击某个界面启动另一个界面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_layout:
			goToWebView();
			break;

		case R.id.tv_jump:
			goToNextStep();
			break;

		case R.id.tv_num:
			goToNextStep();
			break;
		}

	}	

	/**
	 * Without a linkUrl the tap does nothing and the countdown keeps running.
	 */
	public void goToWebView() {
		Intent intent = new Intent(this, AdWebViewActivity.class);
		if (linkUrl != null) {
			intent.putExtra("linkUrl", linkUrl);
			startActivityForResult(intent, 1);
			// Pauses the countdown until onActivityResult receives RESULT_OK for request 1.
			myThread.setSuspend(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			myThread.setSuspend(false);
		}

	}

	//String图片转换
	public Drawable stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型
		byte[] byteIcon = Base64.decode(string, Base64.DEFAULT);
		// decodeByteArray returns null for bytes it cannot decode, and the BitmapDrawable then
		// wraps that null bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);

		return drawable;
	}
	
	/**
	 * Counts num down once per second and waits on control while suspend is set.
	 */
	public class MyThread extends Thread{
		//标记如何挂起线程
		private boolean suspend = false;
		private String control = "";
		/**
		 * Resuming wakes the thread waiting in run. Suspending only sets the field, so the pause
		 * starts at the next loop check, possibly after one more tick.
		 */
		public void setSuspend(boolean suspend){
			if(!suspend){
				synchronized(control){
					control.notifyAll();
				}
			}
			this.suspend = suspend;
		}
		public boolean isSuspend(){
			return this.suspend;
		}
		//定义线程动作
		public void run(){
			while(flag){
				synchronized(control){
					if(suspend){
						try {
							control.wait();
						} catch (InterruptedException e){
							e.printStackTrace();
						}
					}
				}
				
				try {
					Thread.sleep(1000);
					// Each pass sleeps one second and then decrements; when num reaches 0 the loop
					// ends, and that last tick makes the handler move on.
					num--;
					if(num == 0){
						flag = false;
					}
				    handler.sendEmptyMessage(11); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
