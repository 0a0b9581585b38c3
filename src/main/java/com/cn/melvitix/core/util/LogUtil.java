/*
 * Debug logging gated by the static IsDebug flag, which stays false until code sets it; null
 * messages print as "null".
 */
package com.cn.melvitix.core.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具，IsDebug为true时才输出
 */
public class LogUtil {
	public static boolean IsDebug = false;

	public static void d(String tag, String msg) {
		if (IsDebug) {
			Log.d(tag, msg == null ? "null" : msg);
		}
	}

	/**
	 * 以context的类名作为tag
	 */
	public static void d(Context context, String msg) {
		d(context == null ? "LogUtil" : context.getClass().getSimpleName(), msg);
	}
}
