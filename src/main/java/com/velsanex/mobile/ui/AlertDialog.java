/*
 * Loading dialog that shows one message, is not closed by outside touches, and can close itself.
 * show posts a delayed task on a main-looper Handler when timeOut is positive, and dismiss removes
 * that task. If the task still runs while the dialog is showing, it dismisses first and then calls
 * the listener.
 */
package com.velsanex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

/**
 * 加载中对话框；显示超过超时时间后自动关闭并回调OnTimeOutListener
 */
public class AlertDialog extends Dialog {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 超时时间（毫秒），0表示不超时 */
	private long timeOut;
	private OnTimeOutListener onTimeOutListener;

	public interface OnTimeOutListener {
		void onTimeOut(Dialog dialog);
	}

	/**
	 * Checks isShowing so a dialog already closed by other code gets no late timeout callback.
	 */
	private final Runnable timeOutTask = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
				if (onTimeOutListener != null) {
					onTimeOutListener.onTimeOut(AlertDialog.this);
				}
			}
		}
	};

	public AlertDialog(Context context, String message) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.progressbar);
		((TextView) findViewById(R.id.load)).setText(message);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 创建加载框（不显示），每次show后超过timeOut毫秒仍在显示则关闭并回调listener
	 */
	public static AlertDialog createAlertDialog(Context context, String message, long timeOut, OnTimeOutListener listener) {
		AlertDialog dialog = new AlertDialog(context, message);
		dialog.timeOut = timeOut;
		dialog.onTimeOutListener = listener;
		return dialog;
	}

	/**
	 * 创建并立即显示加载框，不超时
	 */
	public static AlertDialog createAlertDialog(Context context, String message) {
		AlertDialog dialog = new AlertDialog(context, message);
		// This overload leaves timeOut at 0, so show arms no timeout.
		dialog.show();
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		if (timeOut > 0) {
			// Dropping the pending task first means a second show restarts the count instead of
			// stacking two timeouts.
			handler.removeCallbacks(timeOutTask);
			handler.postDelayed(timeOutTask, timeOut);
		}
	}

	/**
	 * 可在任意线程调用（Dialog.dismiss会转到主线程），未显示时调用无影响
	 */
	@Override
	public void dismiss() {
		handler.removeCallbacks(timeOutTask);
		super.dismiss();
	}
}
