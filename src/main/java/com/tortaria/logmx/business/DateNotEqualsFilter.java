/*
 * Accepts an entry date whose calendar day differs from the stored year, month and day in at least
 * one field. Any entry on that exact day is rejected, whatever its time. The month uses
 * Calendar.MONTH numbering, starting at 0.
 */
package com.tortaria.logmx.business;

import java.util.Calendar;
import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Date "!=" condition filter.
 */
final class DateNotEqualsFilter implements EntryPredicate {

    private Calendar calendar = null;
    private int year = -1;
    private int month = -1;
    private int day = -1;

    DateNotEqualsFilter(Filter condition, Calendar calendar, int year, int month, int day) {
        this.calendar = calendar;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public final boolean test(Object obj) {
        calendar.setTime((Date)obj);
        
        return ((calendar.get(Calendar.DAY_OF_MONTH) != day) || (calendar.get(Calendar.MONTH) != month) || (calendar.get(Calendar.YEAR) != year));
    }
}
