/*
 * Static helpers that read device and app state from a Context or platform classes; several return
 * a fallback value instead of throwing when a lookup fails.
 */
package com.cn.melvitix.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具
 */
public class DeviceUtil {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean IsNetWork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing ConnectivityManager and no active network both count as offline, and any
			// exception also yields false.
			NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 设备号：IMEI，取不到时用ANDROID_ID，都没有时返回""
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// Android 10起普通应用无权读取IMEI
		}
		// ANDROID_ID is used when the IMEI call threw, or returned null or an empty string.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 手机型号
	 */
	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * 本应用的versionCode，取不到时为"0"
	 */
	public static String getVersionCode(Context context) {
		try {
			// The int versionCode is returned as text; any lookup failure gives "0".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getMetricsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 是否挂载了SD卡
	 */
	public static boolean hasSDCard() {
		// Only the fully mounted state counts; read-only and other states give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
