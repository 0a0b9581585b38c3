/*
 * A WebView subclass that only forwards the three standard constructors, so it can be declared in
 * layouts and built in code just like WebView.
 */
package com.velsanex.mobile.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页控件（在布局中使用）
 */
public class WebViewWedgit extends WebView {

	public WebViewWedgit(Context context) {
		super(context);
	}

	public WebViewWedgit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewWedgit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
