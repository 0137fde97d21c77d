/*
 * Formats an amount with two decimals; Locale.US keeps the dot separator whatever the device
 * locale.
 */
package com.jalrevo.core.util;

import java.util.Locale;

/**
 * 金额格式化
 */
public class MoneyFormatterUtil {

	/**
	 * 两位小数，如 12.5 -> "12.50"
	 */
	public static String format(double money) {
		return String.format(Locale.US, "%.2f", money);
	}
}
