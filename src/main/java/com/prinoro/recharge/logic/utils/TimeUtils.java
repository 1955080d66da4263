/*
 * Date helpers that build arrays from Calendar, shifting the month to 1–12, and that format or
 * parse dates as yyyy-MM-dd. Every method makes its own Calendar and SimpleDateFormat, so no
 * formatter is shared between calls or threads.
 */
package com.prinoro.recharge.logic.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期数组为{年, 月(1-12), 日}，日期文本为yyyy-MM-dd
 */
public class TimeUtils {

	private static final String SHORT_FORMAT = "yyyy-MM-dd";

	/** 今天 */
	public static int[] getDate() {
		return toArray(Calendar.getInstance());
	}

	/** 上个月的第一天 */
	public static int[] getLastMonthBeginDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar.add also rolls the year back, so 15 Jan 2024 gives {2023, 12, 1}.
		c.add(Calendar.MONTH, -1);
		return toArray(c);
	}

	public static String decideDate(int year, int month, int day) {
		// Each part is zero-padded, so (2024, 3, 5) gives "2024-03-05".
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** 今天，yyyy-MM-dd */
	public static String getNowDateShort() {
		return new SimpleDateFormat(SHORT_FORMAT).format(new Date());
	}

	/** ERP日期yyyyMMdd转为yyyy-MM-dd */
	public static String getLimitDate(String audat) {
		try {
			return new SimpleDateFormat(SHORT_FORMAT).format(new SimpleDateFormat("yyyyMMdd").parse(audat));
		} catch (ParseException e) {
			// Input that does not parse as yyyyMMdd is returned unchanged.
			return audat;
		}
	}

	/** 从beginDate到endDate的整天数 */
	public static long getDaySub(String beginDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat(SHORT_FORMAT);
		try {
			Calendar begin = Calendar.getInstance();
			begin.setTime(format.parse(beginDate));
			Calendar end = Calendar.getInstance();
			end.setTime(format.parse(endDate));
			// 按日历日计算，避开夏令时造成的毫秒差
			long beginDay = (begin.getTimeInMillis() + begin.get(Calendar.ZONE_OFFSET) + begin.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
			long endDay = (end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
			return endDay - beginDay;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static int[] toArray(Calendar c) {
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}
}
