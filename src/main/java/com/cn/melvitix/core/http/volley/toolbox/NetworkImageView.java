/*
 * Plain ImageView subclass with the three standard constructors, so it can be inflated from layout
 * XML; it adds no loading logic of its own.
 */
package com.cn.melvitix.core.http.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网络图片控件，由HttpControl.ImageExcute加载图片，可在布局XML中使用
 */
public class NetworkImageView extends ImageView {

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
