/*
 * Accepts an entry date at or after the stored instant in epoch milliseconds; with timeMillis
 * 1000, 1000 passes and 999 fails.
 */
package com.tortaria.logmx.business;

import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Time "&gt;=" condition filter.
 */
final class TimeOnOrAfterFilter implements EntryPredicate {

    private long timeMillis = 0;

    TimeOnOrAfterFilter(Filter condition, long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public final boolean test(Object obj) {
        return (((Date)obj).getTime() >= timeMillis);
    }
}
