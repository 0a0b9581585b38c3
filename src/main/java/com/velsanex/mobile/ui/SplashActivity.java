/*
 * Shows a two-second fade-in splash while it checks the network and asks the server for version,
 * trading-hours and marketing data. Any failure path shows a dialog whose OK button kills the
 * process. On success it stores the ad images in constant for the main menu and may run
 * UpdateManager. Two flags let the animation and the server check meet, so navigation to
 * AdvertisementActivity happens only after both have finished.
 */
package com.velsanex.mobile.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.entity.UpDateInfo;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.AnimationUtil;
import com.cn.melvitix.core.util.DeviceUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.agency.AdvertisementActivity;
import com.velsanex.mobile.entity.ImageInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity{
	private LinearLayout splash_ll;
	/**
	 * These two flags are set by independent paths; whichever path finishes second sees the
	 * other's flag already true and calls toMainMenuUI.
	 */
	private boolean isAnimationFinish = false;
	private boolean isUpDateCheck = false;
	/**
	 * Cleared when there is no network; toMainMenuUI checks it, so the animation ending can never
	 * navigate in that case.
	 */
	private boolean isNetWork = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splash_ll = (LinearLayout) findViewById(R.id.layout_splash);
		showSplashAnimation();
		// With no network no request is sent, so isUpDateCheck stays false and only the dialog's
		// OK (exit) remains.
		if(!DeviceUtil.IsNetWork(context)){
			isNetWork = false;
			AlertUtil.ShowHintDialog(activity, "确定","提示","网络异常，请检查手机网络！",new AlertUtil.AlertCallBack() {
				
				@Override
				public void onPositive() {
					SplashActivity.this.finish();//关闭当前Activity
					android.os.Process.killProcess(android.os.Process.myPid());//关闭当前进程
				}
				
				@Override
				public void onNegative() {
				}
			});
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("VersionCode", DeviceUtil.getVersionCode(context));
			map.put("AdType", "2");
			requestPost(Constant.Ip+"VersionCheckQuery.do",map, new ResultInterface(){
				@Override
				public void onSuccess(Object result) {
					JSONObject json = (JSONObject) result;
					// "0" means the server reports it is outside trading time: its message is
					// shown and OK exits, with no navigation.
					if("0".equals(JsonUtil.getJSONString(json, "isInTransTime"))){
						//非交易时间
						AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString(json, "message"), new AlertUtil.AlertCallBack() {
									@Override
									public void onPositive() {
										activity.finish();//关闭当前Activity
										android.os.Process.killProcess(android.os.Process
												.myPid());//关闭当前进程
									}

									@Override
									public void onNegative() {
									}
								});
					}else{
						UpDateInfo upDate = new UpDateInfo();
						upDate.setUpdateHint(JsonUtil.getJSONString(json, "UpdateHint"));
						upDate.setUpdateMode(JsonUtil.getJSONString(json, "UpdateMode"));
						upDate.setIsUpdate(JsonUtil.getJSONString(json, "IsUpdate"));
						upDate.setUpdateUrl(JsonUtil.getJSONString(json, "UpdateUrl"));
						
						// Each Marketings entry becomes an ImageInfo whose share URL is prefixed
						// with Constant.Ip. The list is stored in constant, where MainMenuActivity
						// later reads it.
						JSONArray images = JsonUtil.getJSONArray(json, "Marketings");
						List<ImageInfo> list=new ArrayList<ImageInfo>();
						int number=images.size();
						for(int i=0;i<number;i++){
							ImageInfo image=new ImageInfo();
							image.setImageName(JsonUtil.getJSONString(images.getJSONObject(i), "AdId"));
							image.setImageLink(JsonUtil.getJSONString(images.getJSONObject(i), "AdLink"));
							image.setDesc(JsonUtil.getJSONString(images.getJSONObject(i), "AdTitle"));
							image.setShareUrl(Constant.Ip+JsonUtil.getJSONString(images.getJSONObject(i), "URL"));
							list.add(image);
						}
						constant.setADImages(list);
						
						// "0" hands the decision to UpdateManager, and only updatePass continues;
						// any other value marks the check done at once.
						if("0".equals(upDate.getIsUpdate())){
							UpdateManager mUpDate = new UpdateManager(activity);
							mUpDate.checkUpdate(upDate, new UpdateManager.UpdateCallBack() {
									@Override
									public void updatePass() {
											// Example: the animation ends at 2 s and updatePass
											// arrives at 3 s; the animation found this flag false,
											// so the navigation happens here.
											if(isAnimationFinish)
												toMainMenuUI();
											isUpDateCheck = true;
									}
								});
						}else{
							if(isAnimationFinish)
								toMainMenuUI();
							isUpDateCheck = true;
						}
					}
					
				}
	
				@Override
				public void onError(Object error) {
					// The error object is cast to JSONObject and its message is shown; OK exits,
					// so startup never continues after an error.
					JSONObject json = (JSONObject) error;
					AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString(json, "message"), new AlertUtil.AlertCallBack() {
						@Override
						public void onPositive() {
							activity.finish();//关闭当前Activity
							android.os.Process.killProcess(android.os.Process
									.myPid());//关闭当前进程
						}

						@Override
						public void onNegative() {
						}
					});
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showSplashAnimation() {
		Animation mAlphaAnim = AnimationUtil.getAlphaAnimation(0.0f, 1.0f,2000L);
		mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			// Mirror of the server side: navigates only if the check already finished, then
			// records that the animation is done.
			public void onAnimationEnd(Animation arg0) {
				if(isUpDateCheck)
					toMainMenuUI();
				isAnimationFinish = true;
			}
		});
		splash_ll.startAnimation(mAlphaAnim);
	}

	private void toMainMenuUI() {
		if(isNetWork){
			StartActivity(AdvertisementActivity.class, null);
			FinishActivity();
		}
	}

	@Override
	protected void onTouchListenner(int type) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is swallowed during the splash, so the user cannot leave before the checks finish.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
		return super.onKeyDown(keyCode, event);

	}
}
