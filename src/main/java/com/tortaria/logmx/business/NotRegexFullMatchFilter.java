/*
 * Accepts an entry unless the condition's pattern matches its entire toString() text; pattern "a"
 * accepts "ab" because matches() needs the whole string.
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the negated regex condition filter.
 */
final class NotRegexFullMatchFilter implements EntryPredicate {

    private Filter condition = null;

    NotRegexFullMatchFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (!condition.pattern.matcher(obj.toString()).matches());
    }
}
