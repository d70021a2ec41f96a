/*
 * Converts the date strings the server sends into display text and does the related date
 * arithmetic. Every public method goes through parse, which first looks for a /Date(millis)/ token
 * and then tries each entry of PATTERNS in order, so all formatters accept the same inputs. When
 * input cannot be parsed, formatters return it unchanged and the arithmetic helpers return null,
 * false or 0.
 */
package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具：服务器时间串（"/Date(毫秒)/"、"yyyy-MM-ddTHH:mm:ss"、"yyyy-MM-dd HH:mm:ss"、"yyyy/MM/dd HH:mm:ss"、
 * "yyyy-MM-dd"）转为界面显示格式；解析不了的串原样返回。
 */
public class DateUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    /**
     * Group 1 is the millisecond count, possibly negative; the optional +hhmm offset in group 2 is
     * matched but never applied.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    /**
     * Longer patterns come before their prefixes because SimpleDateFormat.parse ignores trailing
     * text: if yyyy-MM-dd were tried first, 2020-05-01 08:30:00 would parse as midnight and lose
     * its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd"};

    private static Date parse(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        time = time.trim();
        Matcher m = JSON_DATE.matcher(time);
        // find rather than matches, so the token may sit inside quotes or other surrounding text.
        if (m.find()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        for (String pattern : PATTERNS) {
            try {
                // A new SimpleDateFormat for each try because the class is not thread-safe; strict
                // mode rejects out-of-range fields such as month 13 instead of rolling them over.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(time);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // Unparseable input, including a blank string, is returned as given so the screen
            // still shows something; only null becomes an empty string.
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * yyyy.MM.dd
     */
    public static String dateToString(String time) {
        return format(time, "yyyy.MM.dd");
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToString2(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateToString4(String time) {
        return format(time, FULL);
    }

    /**
     * MM月dd日 HH:mm
     */
    public static String dateToString5(String time) {
        return format(time, "MM月dd日 HH:mm");
    }

    /**
     * yyyy年MM月dd日
     */
    public static String dateToString6(String time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String dateToString7(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * yyyy/MM/dd HH:mm:ss
     */
    public static String dateToString8(String time) {
        return format(time, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateAndTime() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    public static Date stringToDateAndTime(String time) {
        return parse(time);
    }

    /**
     * time 之后 millis 毫秒的时刻
     */
    public static Date getDateTimeAfterMillis(String time, long millis) {
        Date date = parse(time);
        return date == null ? null : new Date(date.getTime() + millis);
    }

    /**
     * date2 是否晚于 date1（如 已过期限：compareAfter(期限, 现在)）
     */
    public static boolean compareAfter(Date date1, Date date2) {
        return date1 != null && date2 != null && date2.after(date1);
    }

    /**
     * 从 startTime 到 endTime 的毫秒数，解析失败为 0
     */
    public static long getDateTimeDistance(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        // A failed parse yields 0, the same as two equal times, so callers cannot tell the two
        // cases apart from the result.
        if (start == null || end == null) {
            return 0;
        }
        return end.getTime() - start.getTime();
    }

    /**
     * 剩余时间文字，如 1天02时03分04秒；不足一天时不显示天
     */
    public static String getTimeExpend(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        // Example: 93784000 ms is 93784 s, which gives 1 day, then 7384 s for 2 hours, 184 s for 3
        // minutes and 4 seconds, so the text is 1天02时03分04秒.
        long seconds = millis / 1000;
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String text = String.format(Locale.CHINA, "%02d时%02d分%02d秒", hour, minute, second);
        return day > 0 ? day + "天" + text : text;
    }
}
