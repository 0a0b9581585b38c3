/*
 * Serializable record for one uploaded image in profile data: file id, upload time, transaction
 * code and state, file type, source name, a path date and a retry time. Every field is a String
 * with a plain getter and setter, so no value is parsed, checked or derived here.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 个人资料图片上传 图片类
 */
public class ImgUpload implements Serializable {

	private static final long serialVersionUID = -2944252246912531709L;
	private String fileId;// 图片id
	private String uploadTime;// 上传时间
	private String tranType;// 交易代码
	private String fileType;// 文件类型
	private String fileSourceName;// 文件路径
	private String tranState;// 交易状态
	private String pathDate;
	/**
	 * Held as text like the rest, so a caller that counts or compares retries must parse it; a
	 * null stays null.
	 */
	private String retryTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileSourceName() {
		return fileSourceName;
	}

	public void setFileSourceName(String fileSourceName) {
		this.fileSourceName = fileSourceName;
	}

	public String getTranState() {
		return tranState;
	}

	public void setTranState(String tranState) {
		this.tranState = tranState;
	}

	public String getPathDate() {
		return pathDate;
	}

	public void setPathDate(String pathDate) {
		this.pathDate = pathDate;
	}

	public String getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(String retryTime) {
		this.retryTime = retryTime;
	}

}
