/*
 * Accepts an entry when its whole toString() text equals the condition value ignoring case, so
 * value "ERROR" matches text "error".
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the case-insensitive plain text "==" condition filter.
 */
final class EqualsIgnoreCaseFilter implements EntryPredicate {

    private Filter condition = null;

    EqualsIgnoreCaseFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (condition.value.equalsIgnoreCase(obj.toString()));
    }
}
