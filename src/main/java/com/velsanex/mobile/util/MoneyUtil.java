/*
 * Formats amount strings for display with grouping commas and two decimals, using BigDecimal so
 * that no binary rounding creeps in.
 */
package com.velsanex.mobile.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化
 */
public class MoneyUtil {

	/**
	 * 保留两位小数并加千分位，如 "1234567.8" 得 "1,234,567.80"；null得""，不是数字的原样返回（如"--"）。
	 * 结果去掉","后仍可用BigDecimal解析
	 */
	public static String formatSum(String amount) {
		if (amount == null) {
			return "";
		}
		String s = amount.trim();
		if (s.length() == 0) {
			return "";
		}
		BigDecimal value;
		try {
			// Commas are removed first, so text that is already formatted, such as 1,234.5, is
			// accepted again; HALF_UP then turns 2.345 into 2.35.
			value = new BigDecimal(s.replaceAll(",", ""));
		} catch (NumberFormatException e) {
			return amount;
		}
		// 固定用","分组、"."作小数点，不随系统语言变化
		DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
		return format.format(value.setScale(2, RoundingMode.HALF_UP));
	}
}
