/*
 * Formats a timestamp given in seconds as a UTC dd.MM.yy date for the reporters' first-session
 * properties.
 */
package com.dorrevan.dicebattle.statistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Helper {
    public static String getFormattedDate(long time) {
        SimpleDateFormat accountCreatedTimeFormat = new SimpleDateFormat("dd.MM.yy", Locale.US);
        accountCreatedTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Seconds are multiplied by 1000 for Date, so 86400 gives "02.01.70".
        return accountCreatedTimeFormat.format(new Date(time * 1000));
    }
}
