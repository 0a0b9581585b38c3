/*
 * Converts pixels to dip by dividing by display density and adding 0.5 to round, e.g. 45 px at
 * density 2.0 gives 23.
 */
package com.cn.melvitix.core.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class Util {

	/**
	 * 像素值换算为dip值
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
