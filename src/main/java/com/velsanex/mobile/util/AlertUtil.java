/*
 * Builds modal message dialogs with one or two buttons from a shared layout. The three public
 * entry points differ only in defaults and all go through show, which creates a new Dialog on the
 * UI thread each time. A button dismisses the dialog and then calls the matching callback method
 * if a callback was given.
 */
package com.velsanex.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

/**
 * 提示框工具：由按钮决定去向，返回键和点外部都不关闭；回调可为null
 */
public class AlertUtil {

	public interface AlertCallBack {
		void onPositive();

		void onNegative();
	}

	/**
	 * 两个按钮的提示框
	 */
	public static void ShowAlertDialog(Activity activity, String positiveText, String negativeText, String title, String message, AlertCallBack callBack) {
		show(activity, positiveText, negativeText, title, message, callBack);
	}

	/**
	 * 一个按钮的提示框
	 */
	public static void ShowHintDialog(Activity activity, String buttonText, String title, String message, AlertCallBack callBack) {
		show(activity, buttonText, null, title, message, callBack);
	}

	/**
	 * 标题为"提示"、按钮为"确定"的提示框
	 */
	public static void showCustomDialog(Activity activity, String message, AlertCallBack callBack) {
		show(activity, "确定", null, "提示", message, callBack);
	}

	/**
	 * negativeText为null时只有一个按钮。请求可能来自非主线程（如JS调用），所以在主线程显示
	 */
	private static void show(final Activity activity, final String positiveText, final String negativeText, final String title, final String message, final AlertCallBack callBack) {
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
		// on any thread are served.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fresh Dialog per call: two calls in a row stack two dialogs, and nothing here
				// deduplicates them.
				final Dialog dialog = new Dialog(activity, R.style.dialog_style);
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_hint_layout, null);
				TextView tv_title = (TextView) view.findViewById(R.id.dialog_hint_title);
				TextView tv_msg = (TextView) view.findViewById(R.id.dialog_hint_msg);
				Button btn_submit = (Button) view.findViewById(R.id.dialog_hint_submit);
				Button btn_cancel = (Button) view.findViewById(R.id.dialog_hint_cancel);
				tv_title.setText(title);
				// A null message is shown as empty text.
				tv_msg.setText(message == null ? "" : message);
				btn_submit.setText(positiveText);
				// 先关闭再回调，回调里可能结束页面或进程
				btn_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (callBack != null) {
							callBack.onPositive();
						}
					}
				});
				if (negativeText == null) {
					// GONE frees the button's space, and the button gets no listener, so
					// onNegative can never fire in one-button dialogs.
					btn_cancel.setVisibility(View.GONE);
				} else {
					btn_cancel.setText(negativeText);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (callBack != null) {
								callBack.onNegative();
							}
						}
					});
				}
				dialog.setContentView(view);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
}
