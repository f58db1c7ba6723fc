/*
 * The recurrence of one event as the calendar store keeps it: the repeat rule, plus the extra
 * dates (rdate), the exception rule (exrule) and the exception dates (exdate). Each part may be
 * null; dates are comma-separated RFC 2445 times, rules one per line.
 */
package com.solnevik.calendarpro.exception;

import android.text.TextUtils;

public class RecurrenceRule {

    final RepeatRule[] rrules;
    final RepeatRule[] exrules;
    final long[] rdates;
    final long[] exdates;

    public RecurrenceRule(String rrule, String rdate, String exrule, String exdate) {
        rrules = parseRules(rrule);
        exrules = parseRules(exrule);
        rdates = parseDates(rdate);
        exdates = parseDates(exdate);
    }

    private static RepeatRule[] parseRules(String text) {
        if (TextUtils.isEmpty(text)) {
            return new RepeatRule[0];
        }
        String[] lines = text.split("\n");
        RepeatRule[] rules = new RepeatRule[lines.length];
        for (int i = 0; i < lines.length; i++) {
            rules[i] = new RepeatRule();
            rules[i].parse(lines[i].trim());
        }
        return rules;
    }

    private static long[] parseDates(String text) {
        if (TextUtils.isEmpty(text)) {
            return new long[0];
        }
        String[] items = text.split(",");
        long[] dates = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            Iso8601Time time = new Iso8601Time();
            time.parse(items[i].trim());
            dates[i] = time.toMillis(false);
        }
        return dates;
    }
}
