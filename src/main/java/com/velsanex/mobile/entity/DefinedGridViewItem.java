/*
 * Per-cell state for a picture grid: the image, its local path, an earlier image, whether it is
 * the last cell and whether its upload succeeded.
 */
package com.velsanex.mobile.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/***
 * 
 * 九宫格适配器属性
 */
public class DefinedGridViewItem implements Serializable {

	private static final long serialVersionUID = 4324495403799190123L;

	private boolean uploadSuc = false;

	/**
	 * 图片上传状态
	 */
	public boolean isUploadSuc() {
		return uploadSuc;
	}

	public void setUploadSuc(boolean uploadSuc) {
		this.uploadSuc = uploadSuc;
	}

	/**
	 * Defaults to false; no cell is marked last unless setLast is called.
	 */
	private boolean isLast;
	/**
	 * Both bitmaps are transient, so after serialization they come back null and only picPath is
	 * left to locate the image.
	 */
	private transient Bitmap bitmap;// 图片
	private String picPath;// 本地路径
	private transient Bitmap oldBitmap;

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public Bitmap getOldBitmap() {
		return oldBitmap;
	}

	public void setOldBitmap(Bitmap oldBitmap) {
		this.oldBitmap = oldBitmap;
	}

}
