/*
 * One years-in-current-job choice as a code/description pair; the years stay as text, and toString
 * returns description unchanged, null while unset.
 */
package com.velsanex.mobile.entity;

/***
 * 专属方案——当前工作在职年限选项
 */
public class Work {

	private String code;// 代码，"-1"为"请选择"
	private String description;// 描述，提交的是描述

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 下拉框显示描述
	 */
	@Override
	public String toString() {
		return description;
	}
}
