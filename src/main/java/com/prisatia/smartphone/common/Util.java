package com.prisatia.smartphone.common;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared helpers for text, numbers and dates used by the screens.
 */
public class Util {

	/**
	 * Null reads as an empty string.
	 */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Text that is not a number gives 0; "12.7" gives 12.
	 */
	public static int getIntValue(String str) {
		try {
			return (int) Double.parseDouble(str.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int getIntValue(Object obj) {
		return getIntValue(getString(obj));
	}

	/**
	 * A number as whole-number text without separators, e.g. "1234.6" gives "1235"; text that is
	 * not a number comes back as it is.
	 */
	public static String getIntString(String str) {
		try {
			return String.valueOf(Math.round(Double.parseDouble(str.trim())));
		} catch (Exception ex) {
			return getString(str);
		}
	}

	public static String getIntString(Object obj) {
		return getIntString(getString(obj));
	}

	public static String customFormat(String pattern, double value) {
		return new DecimalFormat(pattern).format(value);
	}

	/**
	 * Today moved by dayOffset days, e.g. now("yyyy-MM-dd", 7) is a week from today.
	 */
	public static String now(String format, int dayOffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dayOffset);
		return new SimpleDateFormat(format).format(cal.getTime());
	}

	public static int getPixelsWithDP(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The name of the method that called the caller when depth is 0 (in handleException, the
	 * method whose exception it handles), one further up when 1, and so on.
	 */
	public static String getMethodName(int depth) {
		return Thread.currentThread().getStackTrace()[3 + depth].getMethodName();
	}
}
