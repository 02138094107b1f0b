/*
 * Turns dates into text and back through SimpleDateFormat, with the default time zone in both
 * directions; convertDateFormat is a parse followed by a format.
 */
package com.vellador.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with SimpleDateFormat patterns, in English as the server writes
 * and reads dates. A value that does not parse throws IllegalArgumentException.
 */
public class DateUtils {

    public static String formatDate(String fmt, Date date) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(fmt, Locale.ENGLISH).format(date);
    }

    public static String formatDate(String fmt, long timeInMillis) {
        return formatDate(fmt, new Date(timeInMillis));
    }

    public static Date parseDate(String fmt, String value) {
        try {
            // SimpleDateFormat is lenient by default and stops at the end of the pattern, so text
            // after a match is ignored rather than rejected.
            return new SimpleDateFormat(fmt, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + value + "\" does not match " + fmt, e);
        }
    }

    /** The value, read with inFmt, written with outFmt. */
    public static String convertDateFormat(String inFmt, String value, String outFmt) {
        return formatDate(outFmt, parseDate(inFmt, value));
    }

    public static String getCurrentDate(String fmt) {
        return formatDate(fmt, new Date());
    }
}
