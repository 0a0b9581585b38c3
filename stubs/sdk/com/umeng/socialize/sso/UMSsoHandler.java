// Stand-in for the Umeng social share SDK: a platform handler; registering it does nothing here.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	private String targetUrl;

	public void addToSocialSDK() {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
