/*
 * Shows an about-us screen with three collapsible sections, two dialable phone numbers, a share
 * dialog and a bundled video played on a SurfaceView. The MediaPlayer exists only while the
 * surface does: surfaceCreated builds and prepares it, and surfaceDestroyed releases it and sets
 * the field to null, so every handler checks player for null first. start1 is the play button. It
 * is hidden only once playback has actually started. A surface tap, the screen turning off,
 * playback completing and returning from a call each make it visible again.
 */
package com.velsanex.mobile.aboutus;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.ShareEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.ShareUtil;
import com.velsanex.mobile.view.AutoDismissDialog;
import com.velsanex.mobile.view.SharePlatformDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 关于我们页面 */
public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener, SurfaceHolder.Callback {

	private LinearLayout ll_item_1, au_content_1, ll_item_2, au_content_2, ll_item_3, au_content_3;
	private ImageView au_check_1, au_check_2, au_check_3;
	private SharePlatformDialog share_dialog;

	private TextView txt_homephone, txt_telephone;

	Button start1;
	SurfaceView surface;
	MediaPlayer player;
	SurfaceHolder surfaceHolder;
	private Uri mUri;
	private ScreenObserver mScreenObserver;
	/**
	 * Request code used when launching the dialler; onActivityResult matches it to bring the play
	 * button back.
	 */
	private int ShowStartButton = 17;
	private String title = "";
	/**
	 * Share text and download link are packed into the ShareEntity in onCreate; the share title
	 * stays empty.
	 */
	private String content = "我正在使用示例应用客户端,快来下载吧.";
	private String url = Constant.Ip + "AppDownloadPage.do?PRODUCT_TYPE=2&CLIENT_TYPE=Android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		initView();
		initTitleLayoutForZXYH("关于我们", this);
		// Resource URI of the raw video; both the first prepare and the re-prepare after
		// completion read it.
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"+ R.raw.initial); //R.raw.initial 你提供的视频
		mScreenObserver = new ScreenObserver(this);
		// Only screen-off does anything: it pauses a playing video and shows start1, while
		// screen-on resumes nothing, so the user must press start1 again.
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {

			}

			@Override
			public void onScreenOff() {
				if (player != null && player.isPlaying()) {
					player.pause();
					start1.setVisibility(View.VISIBLE);
				}
			}
		});

		ShareEntity share = new ShareEntity();
		share.setShareTitle(title);
		share.setShareTargetUrl(url);
		share.setShareType(Constant.share_Type_Aboutus);
		share.setShareContent(content);
		share_dialog = new SharePlatformDialog(activity, share, new ShareUtil.ShareCallback() {

			@Override
			public void onShareSuccess(SHARE_MEDIA platform, int eCode) {
				share_dialog.dismiss();
				// Only these three platforms get the success dialog, which closes itself after
				// 3000 ms; the share dialog is dismissed for every platform.
				if (SHARE_MEDIA.SINA.equals(platform) || SHARE_MEDIA.TENCENT.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
					new AutoDismissDialog(activity, R.drawable.icon_success, "分享成功！", 3000L, null).show();
				}
			}
			@Override
			public void onShareFail(SHARE_MEDIA platform, int eCode) {
				share_dialog.dismiss();
				LogUtil.d("AAAAAA", platform + ":" + eCode);
				// Error code 40000 is only logged; any other code shows the message that
				// ShareUtil.errorCodeHandler builds for that platform and code.
				if (eCode != 40000)
					new AutoDismissDialog(activity, R.drawable.icon_success, ShareUtil.errorCodeHandler(platform, eCode), 3000L, null).show();
			}
		});
	}

	public void initView() {
		au_check_1 = (ImageView) findViewById(R.id.au_check_1);
		au_check_2 = (ImageView) findViewById(R.id.au_check_2);
		au_check_3 = (ImageView) findViewById(R.id.au_check_3);
		au_content_1 = (LinearLayout) findViewById(R.id.au_content_1);
		au_content_2 = (LinearLayout) findViewById(R.id.au_content_2);
		au_content_3 = (LinearLayout) findViewById(R.id.au_content_3);
		ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
		ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
		ll_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
		ll_item_1.setOnClickListener(this);
		ll_item_2.setOnClickListener(this);
		ll_item_3.setOnClickListener(this);
		
		txt_homephone = (TextView) findViewById(R.id.txt_homephone);
		txt_telephone = (TextView) findViewById(R.id.txt_telephone);
		txt_homephone.setOnClickListener(this);
		txt_telephone.setOnClickListener(this);
		
		findViewById(R.id.head_back).setOnClickListener(this);
		
		start1 = (Button) findViewById(R.id.btn_start1);
		surface  = (SurfaceView) findViewById(R.id.surface);
		// A tap on the video pauses it only while it is playing; tapping a paused video does not
		// restart it, start1 does.
		surface.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (player != null && player.isPlaying()) {
					player.pause();
					start1.setVisibility(View.VISIBLE);
				}
				
			}
		});
		surface.setBackgroundColor(Color.TRANSPARENT);
		surfaceHolder = surface.getHolder();
		// Registering this activity as the holder callback ties player creation and release to the
		// surface lifecycle below.
		surfaceHolder.addCallback(this);
		surfaceHolder.setFixedSize(220, 120); //播放的区域
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		start1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// start1 is hidden only if start() really put the player into the playing state,
				// so a player whose prepare failed leaves the button visible.
				if (player != null) {
					player.start();
					if (player.isPlaying()) {
						start1.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onTouchListenner(int type) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			FinishActivity();
			break;
		case R.id.head_confirm:
			share_dialog.show();
			break;
		// Each item row toggles its content block, with arrow_up marking the expanded state and
		// arrow_down the collapsed one.
		case R.id.ll_item_1:
			if (au_content_1.getVisibility() == View.VISIBLE) {
				au_check_1.setImageResource(R.drawable.arrow_down);
				au_content_1.setVisibility(View.GONE);
			} else {
				au_check_1.setImageResource(R.drawable.arrow_up);
				au_content_1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_item_2:
			if (au_content_2.getVisibility() == View.VISIBLE) {
				au_check_2.setImageResource(R.drawable.arrow_down);
				au_content_2.setVisibility(View.GONE);
			} else {
				au_check_2.setImageResource(R.drawable.arrow_up);
				au_content_2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_item_3:
			if (au_content_3.getVisibility() == View.VISIBLE) {
				au_check_3.setImageResource(R.drawable.arrow_down);
				au_content_3.setVisibility(View.GONE);
				// Collapsing the third section also pauses playback, and expanding it shows start1
				// so the video can be resumed by hand.
				if (player != null && player.isPlaying()) {
					player.pause();
				}
			} else {
				au_check_3.setImageResource(R.drawable.arrow_up);
				au_content_3.setVisibility(View.VISIBLE);
				start1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txt_homephone:
			// Dialling needs confirmation; on confirm the player is released and ACTION_CALL
			// starts with "tel:" plus the number text shown on screen, under request code
			// ShowStartButton.
			AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示","是否拨号？",new AlertUtil.AlertCallBack() {
				
				@Override
				public void onPositive() {
					if (player != null) {
						player.release();
					}
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+txt_homephone.getText().toString()));
					startActivityForResult(intent, ShowStartButton);
				}
				
				@Override
				public void onNegative() {
					
				}
			});
			break;
		case R.id.txt_telephone:
			AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示","是否拨号？",new AlertUtil.AlertCallBack() {
				
				@Override
				public void onPositive() {
					if (player != null) {
						player.release();
					}
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+txt_telephone.getText().toString()));
					startActivityForResult(intent, ShowStartButton);
				}
				
				@Override
				public void onNegative() {
					
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the dialler shows start1 whatever resultCode is; other request codes go
		// straight to the superclass.
		if (requestCode == ShowStartButton) {
			start1.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh player is built each time the surface is created, because surfaceDestroyed
		// released the previous one.
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the player is reset and prepared again on the same URI, so the
				// next start1 press replays from the start; a failure here is only printed.
				player.reset();
				try {
					player.setDataSource(getApplicationContext(), mUri);
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				start1.setVisibility(View.VISIBLE);
			}
		});
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder); //设置显示视频的surfaceHolder
		// Prepare runs synchronously; on an exception the trace is printed and the player stays
		// unprepared.
		try {
			player.setDataSource(getApplicationContext(), mUri);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 表面随界面转入后台而销毁时释放播放器，表面重建时 surfaceCreated 再建一个
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the screen-state updates requested in onCreate, then stops the player if it is
		// playing and releases it.
		mScreenObserver.stopScreenStateUpdate();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
	}
}
