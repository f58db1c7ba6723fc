/*
 * Formats a time with a date pattern such as "HH:mm" or "yyyy-MM-dd HH:mm:ss". The platform's
 * DateFormat.format does the work, so the result is a CharSequence in the device's zone.
 */
package com.solnevik.calendarpro.calendar.date;

import android.text.format.DateFormat;

public class DateFormatter {

    public static CharSequence format(CharSequence pattern, long timeInMillis) {
        return DateFormat.format(pattern, timeInMillis);
    }
}
