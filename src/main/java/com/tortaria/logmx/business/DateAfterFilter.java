/*
 * Accepts an entry date on a later calendar day than the stored year, month and day. Fields are
 * compared from year down to day, so the time of day never counts. The month follows
 * Calendar.MONTH numbering, where January is 0.
 */
package com.tortaria.logmx.business;

import java.util.Calendar;
import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Date "&gt;" condition filter.
 */
final class DateAfterFilter implements EntryPredicate {

    private Calendar calendar = null;
    private int year = -1;
    private int month = -1;
    private int day = -1;

    DateAfterFilter(Filter condition, Calendar calendar, int year, int month, int day) {
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final boolean test(Object obj) {
        // Overwrites the time of the calendar given at construction, so calls on one filter
        // instance must not overlap.
        calendar.setTime((Date)obj);
        
        int entryYear = calendar.get(Calendar.YEAR);
        if (entryYear > year) {
            return true;
        } else if (entryYear < year) {
            return false;
        }
        
        int entryMonth = calendar.get(Calendar.MONTH);
        if (entryMonth > month) {
            return true;
        } else if (entryMonth < month) {
            return false;
        } else {
            // Same year and month: day 16 against 15 passes, while 15 against 15 fails.
            return calendar.get(Calendar.DAY_OF_MONTH) > day;
        }     
    }  
}
