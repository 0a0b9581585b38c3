/*
 * Describes one image folder found on the device: its path, first image and picture count; name
 * has no setter and is derived only inside setDir.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 图片文件夹
 */
public class ImageFloder implements Serializable {

	private static final long serialVersionUID = -3200526570059336983L;
	private String dir;// 文件夹路径
	private String firstImagePath;// 第一张图片的路径
	private String name;// 文件夹名称，如"/Camera"
	private int count;// 图片数量

	public String getDir() {
		return dir;
	}

	/**
	 * 设置路径时同时取出文件夹名称(含开头的"/")
	 */
	public void setDir(String dir) {
		this.dir = dir;
		int lastIndexOf = this.dir.lastIndexOf("/");
		// Keeps the last slash, e.g. "/sdcard/DCIM/Camera" gives "/Camera", and a path ending in
		// "/" gives "/".
		this.name = this.dir.substring(lastIndexOf);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
