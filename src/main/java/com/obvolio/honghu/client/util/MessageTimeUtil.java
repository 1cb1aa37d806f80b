/*
 * Builds the short time label of a message or conversation. A one-minute age check runs first,
 * then the date is compared with calendar-day boundaries taken from local midnight.
 */
package com.obvolio.honghu.client.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of messages and conversations.
 */
public class MessageTimeUtil {

    /**
     * "刚刚" within a minute; today "HH:mm"; yesterday "昨天"; this year "M月d日"; earlier
     * "yyyy年M月d日". With withTime (chat rows) the older forms also carry " HH:mm".
     */
    public static String getTimeStringAutoShort2(Date date, boolean withTime) {
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // The diff >= 0 test means a date in the future never gets "刚刚"; if it falls later today
        // it gets "HH:mm".
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        // Truncating to midnight makes "today" the calendar day, not the last 24 hours. A message
        // at 23:59 read at 00:01 is two minutes old but shows "昨天".
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar then = Calendar.getInstance();
        then.setTime(date);

        String time = format("HH:mm", date);
        String text;
        if (!then.before(today)) {
            return time;
        } else if (!then.before(yesterday)) {
            text = "昨天";
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            text = format("M月d日", date);
        } else {
            text = format("yyyy年M月d日", date);
        }
        return withTime ? text + " " + time : text;
    }

    private static String format(String pattern, Date date) {
        // A formatter is made per call, so none is shared between callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
