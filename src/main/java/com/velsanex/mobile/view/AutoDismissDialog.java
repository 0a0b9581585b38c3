/*
 * Shows an image and a message in a styled dialog that closes on a tap or an outside touch. When
 * time is positive, it also closes by itself after time milliseconds, run on a Timer. The delay is
 * counted from when the dialog appears, and the callback runs on every dismissal.
 */
package com.velsanex.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismissDialog extends Dialog {

	private Context ctx;
	/**
	 * Null when time is not positive, which turns auto-dismissal off.
	 */
	private Timer timer;
	private long time;
	private View view;
	private AutoDismissDialogForUnbindCardCallback callback;
	
	public interface AutoDismissDialogForUnbindCardCallback{
		public void onAutoDismissDialogDismiss();
	}
	
	public AutoDismissDialog(Context context,int imgId,String message,long time,AutoDismissDialogForUnbindCardCallback autoDismissDialogCallback) {
		super(context, R.style.Theme_DialogError);
		this.ctx = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_auto_dismiss, null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		iv_img.setImageResource(imgId);
		tv_message.setText(message);
		this.setContentView(view);
		// A tap anywhere on the content closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
			}
		});
		this.time = time;
		if(time>0){
			timer = new Timer();
		}
		this.callback = autoDismissDialogCallback;
	}

	@Override
	public void show() {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metric);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Width is 90% of the screen width, so 1080 pixels give 972. The height attribute is left
		// unchanged.
		params.width = (int) (metric.widthPixels*0.9);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.dialog_error_anim);
		setCanceledOnTouchOutside(true);
		// Scheduling here rather than in the constructor counts the delay from when the dialog
		// becomes visible; Timer.schedule takes the delay in milliseconds.
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(final DialogInterface dialog) {
				if(timer != null){
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// The task runs on the Timer's own thread, and the isShowing check
							// skips a dialog that a tap has already closed.
							if(dialog != null && ((Dialog)dialog).isShowing()){
								dialog.dismiss();
							}
						}
					}, time);
				}
			}
		});
		
		// Runs for every way of closing, so the callback also fires on a tap or an outside touch.
		// Cancelling the timer drops a pending auto-dismiss; a new timer serves the next show.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(timer != null){
					timer.cancel();
					timer = new Timer();
				}
				if(callback != null){
					callback.onAutoDismissDialogDismiss();
				}
				
			}
		});
		// Window attributes and listeners are set before super.show so they apply to this showing.
		super.show();
	}
}
