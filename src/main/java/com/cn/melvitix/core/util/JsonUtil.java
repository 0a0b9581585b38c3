/*
 * Null-tolerant wrappers around fastjson: parse turns text into a JSONObject or JSONArray, and the
 * getters read typed values, returning "" or null instead of throwing when input is blank,
 * malformed or of the wrong type.
 */
package com.cn.melvitix.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON工具（fastjson）
 */
public class JsonUtil {

	/**
	 * 解析JSON文本，对象得到JSONObject，数组得到JSONArray；空文本或无法解析时返回null
	 */
	public static Object parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			// Parse errors are swallowed and reported as null, the same as blank input.
			return JSON.parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解析为JSONObject，不是JSON对象时返回null
	 */
	public static JSONObject parseJSONObject(String text) {
		Object obj = parse(text);
		return obj instanceof JSONObject ? (JSONObject) obj : null;
	}

	/**
	 * 取字符串值，obj为空、没有该键或值为null时返回""
	 */
	public static String getJSONString(JSONObject obj, String key) {
		// A present key with a null value also gives ""; other values go through getString, so a
		// number 5 comes back as "5".
		if (obj == null || key == null || obj.get(key) == null) {
			return "";
		}
		return obj.getString(key);
	}

	/**
	 * 取数组值，obj为空、没有该键或值不是数组时返回null
	 */
	public static JSONArray getJSONArray(JSONObject obj, String key) {
		if (obj == null || key == null) {
			return null;
		}
		Object value = obj.get(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}
}
