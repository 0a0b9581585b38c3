/*
 * Holds what one share action needs: title, body text, target link, image address and a type code.
 * All setters store values as given; since shareType is a primitive int, a fresh entity reports 0
 * for it while each string field is null until set.
 */
package com.velsanex.mobile.entity;

/***
 * 分享内容
 */
public class ShareEntity {

	private String shareTitle;// 分享标题
	private String shareContent;// 分享内容
	private String shareTargetUrl;// 分享链接
	private String shareImageUrl;// 分享图片地址
	private int shareType;// 分享类型：Constant.share_Type_Aboutus、Constant.share_Type_Coupon

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareTargetUrl() {
		return shareTargetUrl;
	}

	public void setShareTargetUrl(String shareTargetUrl) {
		this.shareTargetUrl = shareTargetUrl;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

}
