/*
 * Serializable holder for one coupon or advertisement entry: image paths, title, description,
 * type, state, sort order, release time and a page url. Each one is a String, set and read as is.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 优惠券信息表
 */
public class CouponEntity implements Serializable{

	/**
	 * Fixed so that serialized coupons stay readable while the field set remains compatible.
	 */
	private static final long serialVersionUID = -7704751005851077204L;
	private String AdPath;//广告图片路径
	private String ActivityPath;//按钮图片路径
	private String ReleaseTime;//发布时间
	private String AdType;//广告类型
	private String state;//状态
	/**
	 * Kept as text, so ordering entries by it needs a numeric parse; compared as strings, "10"
	 * comes before "2".
	 */
	private String SortOrder;//排序
	private String AdTitle;//广告标题
	private String AdDesc;//广告描述
	private String url;//历史事件接受webView  页面url

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdPath() {
		return AdPath;
	}

	public void setAdPath(String adPath) {
		AdPath = adPath;
	}

	public String getActivityPath() {
		return ActivityPath;
	}

	public void setActivityPath(String activityPath) {
		ActivityPath = activityPath;
	}

	public String getReleaseTime() {
		return ReleaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}

	public String getAdType() {
		return AdType;
	}

	public void setAdType(String adType) {
		AdType = adType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(String sortOrder) {
		SortOrder = sortOrder;
	}

	public String getAdTitle() {
		return AdTitle;
	}

	public void setAdTitle(String adTitle) {
		AdTitle = adTitle;
	}

	public String getAdDesc() {
		return AdDesc;
	}

	public void setAdDesc(String adDesc) {
		AdDesc = adDesc;
	}
}
