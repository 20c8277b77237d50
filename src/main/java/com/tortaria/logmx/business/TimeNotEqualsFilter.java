/*
 * Accepts an entry date at any instant other than the stored one, to the millisecond, so an entry
 * 1 ms away passes.
 */
package com.tortaria.logmx.business;

import java.util.Date;

import unnamed.EntryPredicate;

/**
 * Performs the Time "!=" condition filter.
 */
final class TimeNotEqualsFilter implements EntryPredicate {

    private long timeMillis = 0;

    TimeNotEqualsFilter(Filter condition, long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public final boolean test(Object obj) {
        return (((Date)obj).getTime() != timeMillis);
    }
}
