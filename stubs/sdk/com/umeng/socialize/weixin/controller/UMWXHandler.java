// Stand-in for the Umeng social share SDK: WeChat friend / moments handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private String title;
	/** true 为朋友圈 */
	private boolean toCircle;

	public UMWXHandler(Context context, String appId) {
	}

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
