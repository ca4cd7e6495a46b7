package cn.tormero.travel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps are Unix seconds, the unit of the server's times.
 */
public class DateUtils {

    public static String formatDate(long timestamp) {
        return formatDate(timestamp, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp * 1000));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * Reads "yyyy-M-d H:m:s"; month, day and time need no padding. Null if the text is no date.
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d H:m:s", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getTimestamp(Date date) {
        return date.getTime() / 1000;
    }
}
