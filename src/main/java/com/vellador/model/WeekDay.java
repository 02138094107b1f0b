/*
 * Holds the display text and the instant for one day cell. The strip's adapter can pick out the
 * highlighted cell by comparing two day-of-month strings.
 */
package com.vellador.model;

/**
 * One day of the horizontal week strip. dayName is the "EEE" name, dateNumber the "dd" of this
 * day, selectedDayOfMonth the "dd" of the date the strip was built around (the same on all seven
 * days, so the adapter can mark the selected one), timeInMillis the day itself.
 */
public class WeekDay {

    public String dayName;
    public String dateNumber;
    public String selectedDayOfMonth;
    public long timeInMillis;

    public WeekDay(String dayName, String dateNumber, String selectedDayOfMonth, long timeInMillis) {
        this.dayName = dayName;
        this.dateNumber = dateNumber;
        this.selectedDayOfMonth = selectedDayOfMonth;
        this.timeInMillis = timeInMillis;
    }

    public boolean isSelected() {
        // Compares only the "dd" text, so "05" matches "05" whatever the month. A null dateNumber
        // is never selected.
        return dateNumber != null && dateNumber.equals(selectedDayOfMonth);
    }
}
