/*
 * Lazily created singleton of conversion helpers: stream to String, Bitmap to PNG bytes and Bitmap
 * to Drawable; null input gives an empty result or null rather than an exception.
 */
package com.cn.melvitix.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据格式转换工具
 */
public class FormatTools {
	private static FormatTools instance;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}

	/**
	 * 读完整个流并按charsetName解码（为空时用UTF-8），读完关闭流
	 */
	public String InputStream2String(InputStream is, String charsetName) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Closed in finally, so the stream is released even when a read throws.
			is.close();
		}
		return out.toString(charsetName == null || charsetName.length() == 0 ? "UTF-8" : charsetName);
	}

	/**
	 * Bitmap转PNG字节
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Drawable Bitmap2Drawable(Bitmap bm) {
		// Uses the system Resources, so no app Context is needed.
		return bm == null ? null : new BitmapDrawable(Resources.getSystem(), bm);
	}
}
