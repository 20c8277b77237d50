/*
 * Accepts an entry only when its whole toString() text equals the condition value, with case
 * counted.
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "==" condition filter.
 */
final class EqualsFilter implements EntryPredicate {

    private Filter condition = null;

    EqualsFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (condition.value.equals(obj.toString()));
    }
}
