/*
 * Null-tolerant helpers over org.json that give an empty object, an empty string or 0 instead of
 * an exception.
 */
package com.velsanex.mobile.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具（org.json）
 */
public class JSONUtil {

	/**
	 * 解析JSON对象，空文本或无法解析时返回空对象
	 */
	public static JSONObject getJSONObject(String json) {
		if (json == null || json.trim().length() == 0) {
			return new JSONObject();
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * 取字符串，没有该键或值为null时返回""
	 */
	public static String getString(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		// isNull is true for both a missing key and a JSON null, so both give an empty string;
		// other values come back as their text.
		return obj.optString(key, "");
	}

	/**
	 * 取数值，没有该键或不是数字时返回0
	 */
	public static double getDouble(JSONObject obj, String key) {
		if (obj == null) {
			return 0d;
		}
		return obj.optDouble(key, 0d);
	}
}
