package com.milelia;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

public class TimeUtils {
    /**
     * The start of this week (its first day at 00:00) in milliseconds.
     */
    public static long getWeekStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A message as an item to show: its id is the time it came, its name the message.
     */
    public static ScanItemInfo getScanItemInfo(Context context, String message) {
        String time = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
        return new ScanItemInfo(time, message, null, RiskLevel.RISK.getValue());
    }
}
