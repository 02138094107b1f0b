/*
 * Adds a teacher period's start time, end time and enabled flag to ClassPeriod's fields, and turns
 * the start time into a Date so periods can be ordered.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One period of a teacher's timetable (the "TimeTableData" array of postTimetable). Day is the
 * weekday name ("Monday"); StartTime and EndTime are "hh:mm a" (e.g. "09:00 AM"). IsEnabled says
 * whether the period's actions may be used.
 */
public class TimetableEntry extends ClassPeriod {

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("EndTime")
    private String endTime;

    @SerializedName("IsEnabled")
    private boolean enabled;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * StartTime as a time of day for ordering the periods: read as "hh:mm a", else as "HH:mm".
     * A missing or unreadable start time sorts first.
     */
    public Date getSortTime() {
        if (startTime != null) {
            // Surrounding spaces are trimmed first, so " 09:00 AM " is read like "09:00 AM".
            String value = startTime.trim();
            try {
                // Tried first, so "09:00 AM" parses here. Locale.ENGLISH means the AM/PM markers
                // must be English whatever the device language is. The parsed Date lies on the
                // epoch day, so only the time of day separates two results.
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
            }
            try {
                // This is the fallback for 24-hour text: "14:30" has no marker, fails the first
                // pattern and parses here.
                return new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
            }
        }
        // Returned for a null start time or text that neither pattern reads.
        return new Date(0);
    }
}
