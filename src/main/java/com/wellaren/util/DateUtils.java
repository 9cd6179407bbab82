/*
 * Formats a date with the device's own date and time patterns.
 */
package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    /** The date and time in the device's date and time formats, in the given time zone. */
    public static String formatDate(Context context, Date date, TimeZone timeZone) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // Both format objects get the zone before formatting, so the caller's zone overrides the
        // default; the output is the date first, then one space, then the time.
        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
