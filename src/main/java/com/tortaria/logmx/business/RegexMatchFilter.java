package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the regex condition filter.
 */
final class RegexMatchFilter implements EntryPredicate {

    private Filter condition = null;

    RegexMatchFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // matches() needs the whole string to match, so pattern "a" rejects "ab".
        return (condition.pattern.matcher(obj.toString()).matches());
    }
}
