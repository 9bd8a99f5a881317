/*
 * Turns server timestamp strings into numeric calendar fields and Chinese or numeric display text.
 * Every method parses through CalendarHelper.getCalendarByyyyyMMddTHHmmssZ and swallows any
 * exception. On failure the numeric getters return 0 and the string formatters return null. Hours,
 * minutes and seconds are padded to two digits by addZero; months and days are not.
 */
package asia.share.service;

import asia.share.superayi.helper.CalendarHelper;

import java.util.Calendar;

public class TimeService {

	/**
	 * A parse failure returns 0, which cannot be told apart from midnight.
	 */
	public static int getHourOfDay(String orderTimeUTCStr) {
		int hour = 0;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
			hour = orderCalendar.get(Calendar.HOUR_OF_DAY);
		} catch (Exception e) {}
		return hour;
	}

	public static int getDayOfMonth(String orderTimeUTCStr) {
		int date = 0;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
			date = orderCalendar.get(Calendar.DATE);
		} catch (Exception e) {}
		return date;
	}

	public static int getMonth(String orderTimeUTCStr) {
		int month = 0;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
			// Calendar.MONTH counts from 0, so 1 is added; January gives 1, and 0 only means
			// failure.
			month = (orderCalendar.get(Calendar.MONTH) + 1);
		} catch (Exception e) {}
		return month;
	}

	// with isShowYYYYMMDD e.g. 10月5日 01:10, otherwise 01:10
	public static String getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(String orderTimeUTCStr, boolean isShowYYYYMMDD) {
		String text = null;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
			if (isShowYYYYMMDD) {
				text = ""+(orderCalendar.get(Calendar.MONTH) + 1)+"月"+orderCalendar.get(Calendar.DATE)+"日"+" "+addZero(orderCalendar.get(Calendar.HOUR_OF_DAY))+":"+addZero((orderCalendar.get(Calendar.MINUTE)));
			} else {
				text = ""+addZero(orderCalendar.get(Calendar.HOUR_OF_DAY))+":"+addZero((orderCalendar.get(Calendar.MINUTE)));
			}			
		} catch (Exception e) {}
		return text;
	}

	// with isShowYYYYMMDD e.g. 2013年10月5日01时, otherwise 01时
	public static String getCalendarByyyyyMMddTHHmmssZTime(String orderTimeUTCStr, boolean isShowYYYYMMDD) {
		String text = null;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
			if (isShowYYYYMMDD) {
				text = ""+orderCalendar.get(Calendar.YEAR)+"年"+(orderCalendar.get(Calendar.MONTH) + 1)+"月"+orderCalendar.get(Calendar.DATE)+"日"+addZero(orderCalendar.get(Calendar.HOUR_OF_DAY))+"时";
			} else {
				text = ""+addZero(orderCalendar.get(Calendar.HOUR_OF_DAY))+"时";
			}
		} catch (Exception e) {}
		return text;
	}

	// formats as yyyy-M-d HH:mm:ss
	public static String getCalendarByyyyyMMddTHHmmssZTimeWithoutText(String orderTimeUTCStr ) {
		String text = null;
		try {
			Calendar orderCalendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(orderTimeUTCStr);
				// For example, 5 October 2013 at 01:10:00 gives "2013-10-5 01:10:00".
				text = ""+orderCalendar.get(Calendar.YEAR)+"-"+(orderCalendar.get(Calendar.MONTH) + 1)+"-"+orderCalendar.get(Calendar.DATE)+" "+addZero(orderCalendar.get(Calendar.HOUR_OF_DAY))+":"+addZero((orderCalendar.get(Calendar.MINUTE)))+":"+addZero(orderCalendar.get(Calendar.SECOND));
		} catch (Exception e) {}
		return text;
	}

	/**
	 * HOUR_OF_DAY is already 0 to 23, so the modulo changes nothing; hour 9 gives "09:00".
	 */
	public static String getTimePointStr(Calendar now) {
		String hourStr = new StringBuilder()
		.append(addZero( now.get(Calendar.HOUR_OF_DAY) % 24)).toString();	
		return new StringBuilder().append(hourStr).append(":00")
		.toString();
	}

	// the hour after the current one; 24 during the last hour of the day
	public static int getTodayMinHour() {
		return CalendarHelper.getSystemCalendar().get(Calendar.HOUR_OF_DAY)+1;
	}

	/**
	 * Pads only 0 to 9: 7 gives "07", while 12 and -3 are returned as "12" and "-3".
	 */
	private static String addZero(int number) {
		if(number >= 0 && number < 10) {
			return "0"+number;
		} else {
			return ""+number;
		}
	}
}
