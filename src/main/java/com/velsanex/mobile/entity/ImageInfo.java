/*
 * One home-page advertisement: an identifier used when downloading its picture, the picture
 * address, the ad's link, a title reused as share text, and a share address. All five are plain
 * strings stored without checks, and the class is not Serializable.
 */
package com.velsanex.mobile.entity;

/***
 * 首页广告图片信息
 */
public class ImageInfo {

	private String imageName;// 广告id，按此下载图片
	private String imageUrl;// 图片地址
	private String imageLink;// 广告链接
	private String desc;// 广告标题，分享内容
	private String shareUrl;// 分享地址

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
