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
        // find() looks for the pattern anywhere, so pattern "a" accepts "ab".
        return (condition.pattern.matcher(obj.toString()).find());
    }
}
