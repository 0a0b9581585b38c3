/*
 * Serializable group of plans under one title; getList returns the stored ArrayList itself rather
 * than a copy, so a caller that edits it changes this group.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 专属方案——方案分组(标题及其金融方案)
 */
public class ExclusiveItem implements Serializable {

	private static final long serialVersionUID = 7513808577226462188L;
	private String title;// 标题，[]中的文字高亮显示
	private ArrayList<ChildItem> list;// 金融方案

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ChildItem> getList() {
		return list;
	}

	public void setList(ArrayList<ChildItem> list) {
		this.list = list;
	}

}
