/*
 * Base screen for the app's activities: on creation it takes the application object as Constant
 * and builds a shared loading dialog, and onResume/onPause report page visits to Baidu Mobile
 * Stats. After setContentView, subclasses call one of the initTitleLayout variants to wire the
 * shared header's back button, title and right button. Their GET and POST calls go through
 * requestGet/requestPost. These add common parameters, check connectivity and wrap the caller's
 * callback in setResultInfo. Session expiry, malformed replies and timeouts are therefore handled
 * here, dismissing the shared dialog, before the caller sees them. onDestroy dismisses that dialog
 * and stops the request queue.
 */
package com.velsanex.mobile.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.cn.melvitix.core.base.BasicActivity;
import com.cn.melvitix.core.http.HttpControl;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.DeviceUtil;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础Activity
 * 
 */
public abstract class BaseActivity extends BasicActivity {
	/**
	 * Application object cast to Constant; it holds the login flag that is cleared when the server
	 * reports code 888888.
	 */
	public Constant constant;
	public BaseActivity activity;
	public Button head_back;
	public Button head_confirm;
	public TextView head_title;
	/**
	 * Shared loading dialog: subclasses show it before a request, and the error branches below
	 * dismiss it, so one instance serves every request of the screen.
	 */
	public AlertDialog dialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        constant = (Constant) getApplicationContext();
        activity = BaseActivity.this;
        // The numeric argument evaluates to 300000, which is five minutes in milliseconds.
        dialog = AlertDialog.createAlertDialog(activity, "加载中...", 1000 * 60 * 5, new AlertDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dialog) {

            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the statistics SDK can measure time spent
		// on this page.
		StatService.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(activity);
	}

	/**
	 * 初始化头部
	 */
	public void initTitleLayout(String title) {
		// Views are looked up by fixed ids, so this only works after setContentView with a layout
		// holding the shared header; any view missing from the layout is skipped by the null
		// checks.
		head_back = (Button) findViewById(R.id.head_back);
		head_confirm = (Button) findViewById(R.id.head_confirm);
		head_title = (TextView) findViewById(R.id.head_title);
		if (head_back != null) {
			head_back.setOnClickListener(new onclickListener());
		}
		if (head_title != null) {
			head_title.setText(title);
		}
		if (head_confirm != null) {
			// In this variant the right button loses any listener and is hidden, whatever the
			// layout set.
			head_confirm.setOnClickListener(null);
			head_confirm.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化头部
	 */
	public void initTitleLayout(String title, boolean isShowRight, View.OnClickListener rightListener) {
		head_back = (Button) findViewById(R.id.head_back);
		head_confirm = (Button) findViewById(R.id.head_confirm);
		head_title = (TextView) findViewById(R.id.head_title);
		if (head_back != null) {
			head_back.setOnClickListener(new onclickListener());
		}
		if (head_title != null) {
			head_title.setText(title);
		}
		if (head_confirm != null) {
			// When isShowRight is false the right button is left as the layout or an earlier call
			// set it, not hidden.
			if (isShowRight) {
				head_confirm.setOnClickListener(rightListener);
				head_confirm.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化头部
	 */
	public void initTitleLayout(String title, boolean isShowLeft, View.OnClickListener leftListener, boolean isShwoRight, View.OnClickListener rightListener) {
		head_back = (Button) findViewById(R.id.head_back);
		head_confirm = (Button) findViewById(R.id.head_confirm);
		head_title = (TextView) findViewById(R.id.head_title);
		if (head_back != null) {
			// With isShowLeft false no listener is attached, so the back button stays visible but
			// keeps whatever listener it had; this variant never installs the default finish
			// handler.
			if (isShowLeft) {
				head_back.setOnClickListener(leftListener);
			}
		}
		if (head_title != null) {
			head_title.setText(title);
		}
		if (head_confirm != null && isShwoRight) {
			head_confirm.setOnClickListener(rightListener);
			head_confirm.setVisibility(View.VISIBLE);
		} else if (head_confirm != null) {
			head_confirm.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化头部，右侧为分享按钮
	 */
	public void initTitleLayoutForZXYH(String title, View.OnClickListener rightListener) {
		head_back = (Button) findViewById(R.id.head_back);
		head_confirm = (Button) findViewById(R.id.head_confirm);
		head_title = (TextView) findViewById(R.id.head_title);
		if (head_back != null) {
			head_back.setOnClickListener(new onclickListener());
		}
		if (head_title != null) {
			head_title.setText(title);
		}
		// Unlike the other variants, the right button is always shown here, restyled with
		// login_btn_bg and labelled as a share button.
		if (head_confirm != null) {
				head_confirm.setOnClickListener(rightListener);
				head_confirm.setBackgroundResource(R.drawable.login_btn_bg);
				head_confirm.setText("分享");
				head_confirm.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @param v
	 *            添加按钮触摸效果
	 * 
	 * **/
	public void setViewClickEffect(View v) {
		// Wraps the view's current background into a state-list drawable, so it must be called
		// after the background is set.
		Drawable from = v.getBackground();
		Drawable to = ImageUtil.getInstance().getStateListDrawable(from);
		v.setBackgroundDrawable(to);
	}

	/**
	 * Get方法
	 */
	@Override
	public void requestGet(String url, Map<String, String> params, ResultInterface resultInterface) {
		// A null map is replaced so setRequestParams always gets a map to add the common
		// parameters to.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params = Utils.setRequestParams(activity, params);
		boolean isNetWork = DeviceUtil.IsNetWork(context);
		// When offline the caller's callback is never invoked; the loading dialog is closed and an
		// alert is shown instead.
		if (!isNetWork) {
			dialog.dismiss();
			AlertUtil.showCustomDialog(activity, "网络异常，请检查手机网络！", null);
		} else {
			// Wrapped by setResultInfo, so the caller receives a parsed JSONObject rather than the
			// raw reply string.
			httpControl.HttpExcute(url, HttpControl.RequestGet, params, setResultInfo(resultInterface));
		}
	}

	/**
	 * Post方法
	 */
	@Override
	public void requestPost(String url, Map<String, String> params, ResultInterface resultInterface) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params = Utils.setRequestParams(activity, params);
		boolean isNetWork = DeviceUtil.IsNetWork(context);
		if (!isNetWork) {
			dialog.dismiss();
			AlertUtil.showCustomDialog(activity, "网络异常，请检查手机网络！", null);
		} else {
			httpControl.HttpExcute(url, HttpControl.RequestPost, params, setResultInfo(resultInterface));
		}
	}

	/**
	 * 获取图片
	 * 
	 * **/
	@Override
	public void requestImage(String url, Map<String, String> params, ResultInterface resultInterface) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params = Utils.setRequestParams(activity, params);
		boolean isNetWork = DeviceUtil.IsNetWork(context);
		if (!isNetWork) {
			dialog.dismiss();
			AlertUtil.showCustomDialog(activity, "网络异常，请检查手机网络！", null);
		} else {
			// Image replies go straight to the caller's callback without setResultInfo, so no code
			// dispatch or dialog handling happens for them.
			httpControl.ImageExcute(url, params, resultInterface);
		}
	}

	/**
	 * Wraps a caller's callback so the reply string is parsed as JSON and routed by its code
	 * field. The caller's onSuccess sees only code 000000 and its onError only code 999999, both
	 * with the parsed JSONObject; every other outcome is handled here without calling back.
	 */
	public ResultInterface setResultInfo(final ResultInterface resultInterface) {
		return new ResultInterface() {
			@Override
			public void onSuccess(final Object resultString) {
				JSONObject resultJson = null;
				try {
					resultJson = (JSONObject) JsonUtil.parse((String) resultString);
				} catch (ClassCastException e) {
					// A reply that parses to something other than a JSON object becomes a stub
					// with code xxxxxx, which matches no branch and falls through to the generic
					// error alert.
					if ("java.lang.Object cannot be cast to com.alibaba.fastjson.JSONObject".equals(e.getMessage())) {
						resultJson = new JSONObject();
						resultJson.put("code", "xxxxxx");
					}
				}

				// 按返回码分发：成功、需重新登录、业务错误、其他异常
				if ("000000".equals(JsonUtil.getJSONString(resultJson, "code"))) {
					resultInterface.onSuccess(resultJson);
				} else if ("888888".equals(JsonUtil.getJSONString(resultJson, "code"))) {
					dialog.dismiss();
					constant.setLogin(false);
					httpControl.ClearCookie();
					AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(resultJson, "message"), new AlertUtil.AlertCallBack() {
						@Override
						public void onPositive() {
							StartActivity(MainMenuActivity.class, null);
						}

						@Override
						public void onNegative() {
						}
					});
				} else if ("999999".equals(JsonUtil.getJSONString(resultJson, "code"))) {
					// This branch does not dismiss the shared dialog, so the caller's onError must
					// do it.
					resultInterface.onError(resultJson);
				} else {
					dialog.dismiss();
					AlertUtil.showCustomDialog(activity, "服务器返回数据异常", null);
				}

			}

			@Override
			public void onError(Object exception) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, "连接服务器超时", new AlertUtil.AlertCallBack() {
					@Override
					public void onPositive() {
						if (activity instanceof SplashActivity) {
							activity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}

					@Override
					public void onNegative() {
					}
				});

			}
		};
	}

	/**
	 * Default header handler: only a click on head_back finishes the screen, and other ids are
	 * ignored.
	 */
	class onclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				FinishActivity();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the window it is
		// attached to.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (httpControl != null) {
			httpControl.stopRequestQueue();
		}
		super.onDestroy();
	}
}
