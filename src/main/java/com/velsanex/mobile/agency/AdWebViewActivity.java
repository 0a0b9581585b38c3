/*
 * Shows, in a WebView, the page whose URL arrives as the "linkUrl" intent extra, with JavaScript
 * and DOM storage on and caching off. Links clicked in the page load in the same view. The header
 * back button and the device back key both set RESULT_OK and finish. AdvertisementActivity resumes
 * its paused countdown on that result.
 */
package com.velsanex.mobile.agency;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

public class AdWebViewActivity extends BaseActivity implements View.OnClickListener{
	private WebView webview;
	/**
	 * Empty until initData runs, then holds the extra, which is null if the caller did not set it.
	 */
	private String URL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);
		initView();
		initData();
	}
	
	private void initView(){
		Button back_btn = (Button) findViewById(R.id.head_back);
		back_btn.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webView);
	}
	
	private void initData(){
		WebSettings webSettings = webview.getSettings();
		//设置WebView属性，能够执行Javascript脚本  
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(false);
        URL = this.getIntent().getStringExtra("linkUrl");
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Every page is fetched from the network instead of from the cache, although the app cache
        // is enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // 允许在https页面中加载任何http资源
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);

                return true;
            }
            
            @Override  
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
            	// Back goes to the WebView's history first; only when there is no earlier page
            	// does the default key handling run.
            	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    if (webview.canGoBack()) {
                        webview.goBack(); //goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
            	return super.shouldOverrideKeyEvent(view, event);
            }  
        });
        webview.loadUrl(URL);
	}
	
	/**
	 * RESULT_OK is the value the caller's onActivityResult checks before resuming its countdown.
	 */
	public void onResult(){
		AdWebViewActivity.this.setResult(RESULT_OK);
	}
	
	@Override
	protected void onTouchListenner(int type) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			onResult();
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
        // Each back press ends the activity with RESULT_OK, the same as the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK  )
        {  
        	onResult();
            finish();  
            return false;  
        }  
        else  
        {  
            return super.onKeyDown(keyCode,event);  
        }  
    } 

}
