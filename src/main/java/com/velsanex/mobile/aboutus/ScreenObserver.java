/*
 * Forwards screen-on and screen-off broadcasts to one listener. requestScreenStateUpdate sets the
 * listener and registers the receiver on the held Context; stopScreenStateUpdate unregisters it,
 * and isRegistered keeps either call from acting twice.
 */
package com.velsanex.mobile.aboutus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕点亮和关闭
 */
public class ScreenObserver {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;
	private boolean isRegistered = false;

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving while no listener is set are ignored.
			if (mScreenStateListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	/**
	 * 开始监听屏幕状态
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// A repeated call only replaces the listener, since the receiver is already registered.
		mScreenStateListener = listener;
		if (!isRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(mScreenReceiver, filter);
			isRegistered = true;
		}
	}

	/**
	 * 停止监听屏幕状态
	 */
	public void stopScreenStateUpdate() {
		if (isRegistered) {
			// The listener reference is kept; a later request call registers the receiver again.
			mContext.unregisterReceiver(mScreenReceiver);
			isRegistered = false;
		}
	}
}
