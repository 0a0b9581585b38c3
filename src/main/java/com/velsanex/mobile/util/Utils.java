/*
 * Static helpers with no shared state: spinner adapters, fixed request parameters, a hint dialog,
 * string checks, a numeric input filter, page counting and a channel-to-label lookup. Each method
 * works only on its arguments, so they can be called in any order.
 */
package com.velsanex.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ArrayAdapter;

import com.cn.melvitix.core.util.DeviceUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.lkss.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 工具类
 */
public class Utils {
	/**
	 * 创建通用的 适配器
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	public static ArrayAdapter<String> createCommonAdapter(Context context,
			String[] list) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.defined_spinner_item, list);
		// The closed spinner shows the app row layout, while the open list uses the platform
		// dropdown row.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Generic over the element type, which ArrayAdapter shows through toString, and the closed row
	 * uses the white-colored layout instead.
	 */
	public static <T> ArrayAdapter<T> createCommonAdapter(Context context,
			List<T> list) {

		ArrayAdapter<T> adapter = new ArrayAdapter<T>(context,
				R.layout.defined_spinner_item_white_clolor, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 返回请求参数，统一设置不变的参数
	 * 
	 * @param act
	 * @param map
	 * @return
	 */
	public static Map<String, String> setRequestParams(Activity act,
			Map<String, String> map) {
		// Writes into the caller's map and returns that same map, overwriting these keys. Channel
		// and CHANNEL are two separate entries because map keys are case-sensitive.
		map.put("Imei", DeviceUtil.getIMEI(act));
		map.put("Os", "Android");
		map.put("DeviceName", DeviceUtil.getModel());
		map.put("AppType", "2");
		map.put("Channel", "1");
		map.put("CHANNEL", "1");
		return map;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void prompt(Activity context, String msg) {
		AlertUtil.ShowHintDialog(context, "确定", "提示", msg, null);
	}

	/**
	 * 用正则表达式校验数据是否正确
	 * 
	 * @param str
	 * @param strMatches
	 * @return
	 */
	public static boolean checkString(String str, String strMatches) {
		// matches needs the whole string to match: "123" against "\d+" is true but "a123" is
		// false. A null str throws NullPointerException.
		return str.matches(strMatches);
	}

	/**
	 * 判断是不是直辖市
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isCharteredCities(String str) {
		// Putting the literal first lets a null str return false.
		return "北京".equals(str) || "上海".equals(str) || "天津".equals(str)
				|| "重庆".equals(str);
	}

	/**
	 * 以日志形式输出列表内容
	 * 
	 * @param title
	 * @param list
	 */
	public static void promptForList(String title, ArrayList<String> list) {
		for (String tt : list) {
			LogUtil.d("AAAAAA", "[ " + title + " ]=========" + tt);
		}
	}

	/**
	 * 字符串长度校验：长度必须在 start 与 end 之间（包含边界）
	 * 
	 * @param str
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean strLengthValidation(String str, int start, int end) {
		// Both bounds are inclusive: with start 6 and end 12, lengths 6 and 12 pass, while 5 and
		// 13 fail.
		if (str.length() >= start && str.length() <= end) {
			return true;
		} else {
			return false;
		}
	}

	public static InputFilter createInputFilter(final int integer_length,
			final int decimal_length) {
		// 限制整数位数与小数位数的输入过滤器
		final InputFilter lengthfilter = new InputFilter() {
			// The filter returns null to accept source, "" to reject it, or a trimmed replacement.
			// Deletions always pass, and once dest has text, inserts of more than one character
			// are rejected.
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// source 是你当前输入的字符
				if ("".equals(source.toString())) { // 删除等特殊字符，直接返回
					return null;
				}
				String dValue = dest.toString();
				String[] splitArray;
				if (dValue.contains(".")) {
					int index = dValue.indexOf(".");
					// 整数部分长度
					int before_length = dValue.substring(0, dValue.indexOf("."))
							.length();
					// 小数部分长度
					int end_length = dValue.substring(
							dValue.indexOf(".") + 1).length();
					if (source.length() > 1 && !"".equals(dValue)) {
						return "";
					}
					// A cursor at or before the dot means the edit is in the integer part. With
					// integer_length 5 and dest "123.4", before_length is 3, so the digit is kept.
					if (dstart < index + 1) {
						return integer_length > before_length ? String
								.valueOf(source) : "";
					} else if (dstart > index - 1) {
						// Decimal room remains here. With decimal_length 2 and dest "1.5", diff is
						// 2 - 2 = 0, so nothing is trimmed and the final null accepts the digit.
						if (decimal_length > end_length) {
							splitArray = dValue.split("\\.");
							if (splitArray.length > 1) {
								String dotValue = splitArray[1];
								int diff = (dotValue.length() + 1)
										- decimal_length;
								if (diff > 0) {
									return String.valueOf(source.subSequence(
											start, end - diff));
								}
							}
						} else {
							return "";
						}

					}
				} else {
					if (source.length() > 1 && !"".equals(dValue)) {
						return "";
					}
					// There is no dot yet, the integer part is full and decimals are allowed. With
					// integer_length 3 and dest "123", "." passes but "4" is dropped.
					if (dValue.length() >= integer_length && decimal_length != 0) {

						if (".".contentEquals(source)) {
							return String.valueOf(".");
						} else {
							return String.valueOf("");
						}
					} else if (dValue.length() >= integer_length
							&& decimal_length == 0) {
						return String.valueOf("");
					}
				}
				return null;
			}
		};
		return lengthfilter;

	}

	/**
	 * 计算页数
	 * 
	 * @param recordCount
	 *            总记录数
	 * @param pageSize
	 *            每页数量
	 * @return
	 */
	public static int getPageCount(int recordCount, int pageSize) {
		// Ceiling division: 25 records at 10 per page give 2 remainder 5, so 3 pages, and zero
		// records still give 1 page. A zero pageSize throws ArithmeticException.
		int pageCount = recordCount / pageSize;
		int temp = recordCount % pageSize;
		if (temp != 0) {
			pageCount++;// 有余数 页数多加1页
		}
		if (recordCount == 0) {
			pageCount = 1;
		}
		return pageCount;
	}

	public static String getChannelByType(int type){
		// Any type that matches no channel constant gives an empty string.
		return type == Constant.mtj_Channel_Offical ? "Official Website" : 
			(type == Constant.mtj_Channel_WanDouJia ? "WanDouJia Market" : 
				(type == Constant.mtj_Channel_91 ? "91 Market" :
					(type == Constant.mtj_Channel_360 ? "360 Market" : 
						(type == Constant.mtj_Channel_Tencent ? "Tencent Market" : ""))));
	}
}
