/*
 * Accepts an entry date at or before the stored instant in epoch milliseconds; with timeMillis
 * 1000, 1000 passes and 1001 fails.
 */
package com.tortaria.logmx.business;

import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Time "&lt;=" condition filter.
 */
final class TimeOnOrBeforeFilter implements EntryPredicate {

    private long timeMillis = 0;

    TimeOnOrBeforeFilter(Filter condition, long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public final boolean test(Object obj) {
        return (((Date)obj).getTime() <= timeMillis);
    }
}
