package com.tortaria.logmx.business;

import unnamed.EntryPredicate;
import unnamed.TextSearch;

/**
 * Accepts entries for which {@link TextSearch#containsIgnoreCase} does not hold for the condition value.
 */
final class NotContainsIgnoreCaseFilter implements EntryPredicate {

    private Filter condition = null;

    NotContainsIgnoreCaseFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // Exact negation of the ignore-case contains test, with the same argument order: condition
        // value first, entry text second.
        return (!TextSearch.containsIgnoreCase(condition.value, obj.toString()));
    }
}
