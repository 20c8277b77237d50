/*
 * Rejects an entry only when its whole toString() text equals the condition value ignoring case:
 * "WARN" rejects "Warn" but accepts "Warning".
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the case-insensitive plain text "!=" condition filter.
 */
final class NotEqualsIgnoreCaseFilter implements EntryPredicate {

    private Filter condition = null;

    NotEqualsIgnoreCaseFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (!condition.value.equalsIgnoreCase(obj.toString()));
    }
}
