/*
 * Serializable pair of a plan name and its content text, stored exactly as set; ExclusiveItem
 * keeps a list of these as the entries under one titled group.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 专属方案——金融方案(可展开列表的一项)
 */
public class ChildItem implements Serializable {

	private static final long serialVersionUID = 8018206256808074861L;
	private String menuName;// 方案名称
	private String menuContent;// 方案内容

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuContent() {
		return menuContent;
	}

	public void setMenuContent(String menuContent) {
		this.menuContent = menuContent;
	}

}
