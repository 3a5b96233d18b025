/*
 * Date helpers for guide fetching. getWeekDay turns Calendar's Sunday-first count into a
 * Monday-first one: Sunday (1) gives (1 + 5) % 7 + 1 = 7, and Monday (2) gives 1.
 */
package org.braberix.update;

import java.util.Calendar;

final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Today's weekday as the guide pages number it: 1 for Monday up to 7 for Sunday.
	 */
	static int getWeekDay() {
		// Calendar counts Sunday as 1 and Saturday as 7.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/**
	 * The date stored with fetched EPG rows; the same string as DeviceUtils.getCurrentDate().
	 */
	static String getDate() {
		return DeviceUtils.getCurrentDate();
	}
}
