package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the negated regex condition filter.
 */
final class NotRegexMatchFilter implements EntryPredicate {

    private Filter condition = null;

    NotRegexMatchFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // Negation of a match anywhere, so "ab" is rejected for pattern "a".
        return (!condition.pattern.matcher(obj.toString()).find());
    }
}
