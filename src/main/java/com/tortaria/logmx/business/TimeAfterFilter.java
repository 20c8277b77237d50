/*
 * Accepts an entry date strictly later than the stored instant in epoch milliseconds; with
 * timeMillis 1000, 1000 fails and 1001 passes.
 */
package com.tortaria.logmx.business;

import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Time "&gt;" condition filter.
 */
final class TimeAfterFilter implements EntryPredicate {

    private long timeMillis = 0;

    TimeAfterFilter(Filter condition, long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public final boolean test(Object obj) {
        return (((Date)obj).getTime() > timeMillis);
    }
}
