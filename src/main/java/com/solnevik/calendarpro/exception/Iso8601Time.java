/*
 * The time value the recurrence code works with: the platform's Time, which already parses and
 * prints RFC 2445 times (format2445, parse) and gives Julian days.
 */
package com.solnevik.calendarpro.exception;

import android.text.format.Time;

public class Iso8601Time extends Time {

    public Iso8601Time() {
        super();
    }
}
