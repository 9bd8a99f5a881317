package asia.share.superayi.util;

import asia.share.superayi.helper.CalendarHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time text conversions for display and for query strings, in the device's default zone.
 */
public class TimeUtil {

    /**
     * Turns a server time such as "2026-12-16T09:00:00.000+08:00" into "yyyy-MM-dd HH:mm:ss"
     * local time. Text in another format is returned unchanged.
     */
    public static String YYMMDDTHHmmss_YYMMDDHHmmss(String time) {
        try {
            Calendar calendar = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * The date the given number of months before today, as "yyyy-MM-dd"; 1 gives a month ago.
     */
    public static String YYYYMMDD_MonthItem(int months) {
        Calendar calendar = CalendarHelper.getSystemCalendar();
        calendar.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String YYYYMMDD_TODAY() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(CalendarHelper.getSystemCalendar().getTime());
    }
}
