/*
 * Serializable holder for the version-check response: the update hint shown to the user, the
 * update mode, the isUpdate flag and the package download URL, each kept as a String with plain
 * getters and setters and no checks or defaults, so unset fields stay null.
 */
package com.cn.melvitix.core.entity;

import java.io.Serializable;

/**
 * 版本更新信息（VersionCheckQuery.do 返回）
 */
public class UpDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 提示给用户的更新说明 */
	private String updateHint;
	/** 更新方式（强制/可选） */
	private String updateMode;
	/** "0" 表示有新版本 */
	private String isUpdate;
	/** 安装包下载地址 */
	private String updateUrl;

	public String getUpdateHint() {
		return updateHint;
	}

	public void setUpdateHint(String updateHint) {
		this.updateHint = updateHint;
	}

	public String getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(String updateMode) {
		this.updateMode = updateMode;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
