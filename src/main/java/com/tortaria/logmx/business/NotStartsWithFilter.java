package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "does not start with" condition filter.
 */
final class NotStartsWithFilter implements EntryPredicate {

    private Filter condition = null;

    NotStartsWithFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // Exact negation of the starts-with test, case-sensitive and anchored at index 0.
        return (!obj.toString().startsWith(condition.value, 0));
    }
}
