/*
 * Shows a web page in a WebView with back, forward and refresh buttons, taking the address and
 * title from the launching intent's Url and ActionName extras. A page loaded from the app's
 * bundled assets can call the NativeCall bridge to post a server request. Bridge calls run off the
 * UI thread, so they hand progress and results to the handler, which toggles the loading dialog
 * and passes the response back to the page's CallBack function. pageUrl, recorded as each page
 * starts loading, decides whether the bridge acts at all.
 */
package com.velsanex.mobile.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.agency.NewCouponActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NormalWebViewActivity extends BaseActivity{
	/**
	 * Used only when the intent has no extras; whenever extras exist, this is replaced by the Url
	 * extra.
	 */
	public String url="http://www.baidu.com";
	public Button head_back;
	public ImageView web_goback,web_goforward,web_gorefresh;
	public WebViewWedgit webView;
	public String titleStr;
	public JSONObject actionJson;
	public Intent intent;
	public LinearLayout ll_refresh;
	/** 正在显示的页面地址，页面开始加载时记下 */
	private volatile String pageUrl = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_webview);
		init();
	}
	public void init(){
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		intent=getIntent();
		// Without extras titleStr stays null, and the title checks in MyWebViewClient still work
		// because they call equals on the literals.
		if(intent.getExtras()!=null){
			titleStr=intent.getExtras().getString("ActionName");
			url=intent.getExtras().getString("Url");
		}
		head_back=(Button) findViewById(R.id.head_back);
		ll_refresh=(LinearLayout) findViewById(R.id.ll_refresh);
		initTitleLayout(titleStr);
		head_back.setOnClickListener(new clickListenner());
		
		web_goback=(ImageView) findViewById(R.id.web_goback);
		web_goforward=(ImageView) findViewById(R.id.web_goforward);
		web_gorefresh=(ImageView) findViewById(R.id.web_gorefresh);
		web_goback.setImageDrawable(ImageUtil.getInstance().getStateListDrawable(getResources().getDrawable(R.drawable.web_back)));
		web_goforward.setImageDrawable(ImageUtil.getInstance().getStateListDrawable(getResources().getDrawable(R.drawable.web_forward)));
		web_gorefresh.setImageDrawable(ImageUtil.getInstance().getStateListDrawable(getResources().getDrawable(R.drawable.web_refresh)));
		web_goback.setOnClickListener(new clickListenner());
		web_goforward.setOnClickListener(new clickListenner());
		web_gorefresh.setOnClickListener(new clickListenner());
		
		webView=(WebViewWedgit)findViewById(R.id.normal_webView);
		webView.setOnTouchListener(onTouchListener);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS开窗口 
		// With the app cache also turned off below, each load goes to the network instead of a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		String packageName = webView.getContext().getPackageName();
		// Builds the storage path from the package name, so page databases land in this app's own
		// databases folder.
		webSettings.setDatabasePath("/data/data/" + packageName+ "/databases/");
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.getSettings().setAppCacheEnabled(false);
		// The clients and the bridge are attached before loadUrl, so the first page already has
		// NativeCall and its start updates pageUrl.
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.addJavascriptInterface(new NativeCall(), "NativeCall");
		webView.loadUrl(url);
		
	}
	
	@Override
	protected void onTouchListenner(int type) {
		
	}
	
	/**
	 * A single class serves all four buttons, choosing the action by the clicked view's id.
	 */
	class clickListenner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				FinishActivity();
				break;
			case R.id.web_goback:
				goBack();
				break;
			case R.id.web_goforward:
				goForward();
				break;
			case R.id.web_gorefresh:
				goRefresh();
				break;
			default:
				break;
			}
		}
		
	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs on the UI thread while the bridge reads the value on another thread, which is
			// why the field is volatile.
			pageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isClickable=false;
			// For the title checked second, the view loads the link itself and returns true so the
			// WebView does not load it again; other titles keep the default handling.
			if("老友计划".equals(titleStr)){
				isClickable=super.shouldOverrideUrlLoading(view, url);
			}else if("贷款计算器".equals(titleStr)){
				view.loadUrl(url);
				isClickable=true;
			}else{
				isClickable=super.shouldOverrideUrlLoading(view, url);
			}
			return isClickable;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// Any certificate error stops the load instead of proceeding.
			handler.cancel();
		}
	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
			super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
					estimatedSize, totalUsedQuota, quotaUpdater);
		}
		
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			AlertUtil.ShowHintDialog(activity, "确定", "提示", message, new AlertUtil.AlertCallBack() {
				@Override
				public void onPositive() {
				}
				@Override
				public void onNegative() {
				}
			});
			// Confirming at once lets the page's script continue without waiting for the dialog
			// button; returning true keeps WebView from showing its own alert.
			result.confirm();
			return true;
		}
	}
	
	public void goBack(){
		webView.goBack();
	}
	public void goForward(){
		webView.goForward();
	}
	public void goRefresh(){
		webView.reload();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is hidden before destroy, after the activity's own teardown in super.onDestroy.
		webView.setVisibility(android.view.View.GONE);
		webView.destroy();
	}
	
	class NativeCall {
		@JavascriptInterface
		public void nativeCall(final String transName, String parms,
				String async) {
			// 只有应用自带的页面可以经此桥带着会话向服务器发请求
			if (!pageUrl.startsWith("file:///android_asset/")) {
				return;
			}
			// Both callbacks below send hideMask, so the dialog shown here is dismissed whether
			// the request succeeds or fails.
			handler.sendEmptyMessage(showMask);
			// The endpoint is Constant.Ip with transName appended directly, and the page's JSON
			// parameters become the form map.
			requestPost(Constant.Ip + transName, parserToMap(parms),
					new ResultInterface() {

						@Override
						public void onSuccess(Object backValue) {
							JSONObject result = (JSONObject) backValue;
							handler.sendEmptyMessage(hideMask);
							// The result travels as text together with transName so the handler
							// can give both back to the page.
							Message msg = new Message();
							msg.what = JSuccessCode;
							Bundle bundle = new Bundle();
							bundle.putString("result", result.toString());
							bundle.putString("TransName", transName);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Object backValue) {
							JSONObject result = (JSONObject) backValue;
							handler.sendEmptyMessage(hideMask);
							// On error the page's CallBack is not called; the user sees the
							// response's message field in a dialog.
							AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString(result, "message"), null);
						}
					});
		}
		
		@JavascriptInterface
		public void navigation(String Url) {
			// Opens NewCouponActivity through StartActivity, passing null as its second argument.
			StartActivity(NewCouponActivity.class, null);
		}

	}
	
	/**
	 * Copies each top-level key of the JSON text into the map with the string JSONUtil.getString
	 * returns for it, e.g. {"page":"1"} gives one entry under page.
	 */
	public static Map<String, String> parserToMap(String jsontring) {
		Map<String, String> params = new HashMap<String, String>();
		org.json.JSONObject myJsonObject = JSONUtil.getJSONObject(jsontring);
		Iterator<String> sIterator = myJsonObject.keys();
		while (sIterator.hasNext()) {
			String key = sIterator.next();
			String value = JSONUtil.getString(myJsonObject, key);
			params.put(key, value);
		}
		return params;
	}
	
	/**
	 * These are constant variables, which lets handleMessage use them as case labels; the three
	 * values must stay distinct.
	 */
	public final int JSuccessCode = 39321;
	public final int hideMask = 39320;
	public final int showMask = 39319;
	
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * the dialog and loadUrl may be used.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
		
			switch (msg.what) {
			case JSuccessCode:
				// Hand the request result back to the page's CallBack function, each as a quoted
				// string literal
				webView.loadUrl("javascript:CallBack("
						+ org.json.JSONObject.quote(data.getString("result")) + ","
						+ org.json.JSONObject.quote(data.getString("TransName")) + ")");
				break;
			case showMask:
				// Shows the dialog only when one exists and is not already up, so repeated
				// requests do not reopen it.
				if (null != dialog && !dialog.isShowing()) {
					dialog.show();
				}
				break;
			case hideMask:
				// Skips dismissing once the activity is finishing.
				if (!isFinishing() && null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
					break;
			}
		}
	};
	
	
}
