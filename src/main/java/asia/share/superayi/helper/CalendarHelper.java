package asia.share.superayi.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server times are ISO text with milliseconds and zone, e.g. "2026-12-16T09:00:00.000+08:00".
 */
public class CalendarHelper {

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * Parses a server time into a Calendar in the device's default zone. Null or text in another
     * format throws ParseException.
     */
    public static Calendar getCalendarByyyyyMMddTHHmmssZ(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("null time", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
        format.setLenient(false);
        Date date = format.parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar getSystemCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getSystemTime() {
        return System.currentTimeMillis();
    }
}
