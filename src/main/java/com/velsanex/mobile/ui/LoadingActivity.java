/*
 * Plays the bundled raw video "initial" and closes the screen when playback finishes. If the video
 * cannot be played, it hides the video view, shows the still image instead and closes as well.
 */
package com.velsanex.mobile.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.lkss.R;

/**
 * 视频或者图片界面
 *
 */
public class LoadingActivity extends BaseActivity {


	private VideoView videoView;
	private ImageView background;
	private boolean isInitComplete = true;

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		init();
	}

	public void init() {
		context = getApplicationContext();
		videoView = (VideoView) findViewById(R.id.VideoView);
		background = (ImageView) findViewById(R.id.loading_img);
		// android.resource URI that addresses the raw resource by its id inside this package.
		String uri = "android.resource://" + getPackageName() + "/" + R.raw.initial;
		videoView.setVideoURI(Uri.parse(uri));
		videoView.requestFocus();
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.d("AAAAAA", "视频播放出现了错误---what-->" + what);
				LogUtil.d("AAAAAA", "视频播放出现了错误---extra-->" + extra);
				background.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				LogUtil.d("AAAAAA", "视频播放出现了错误---错误处理,视频采用图片替代");
				if (isInitComplete) {
					InitComplete();
				}
				// Returning false tells VideoView the error was not handled by this listener, so
				// its default error handling also runs.
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				if (isInitComplete) {
					InitComplete();
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback starts in onResume rather than init, so it starts again whenever the screen
		// returns to the foreground.
		videoView.start();
	}

	public void InitComplete() {
		FinishActivity();
	}

}
