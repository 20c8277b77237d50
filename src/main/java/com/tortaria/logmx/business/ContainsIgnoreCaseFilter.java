package com.tortaria.logmx.business;

import unnamed.EntryPredicate;
import unnamed.TextSearch;

/**
 * Accepts entries for which {@link TextSearch#containsIgnoreCase} holds for the condition value.
 */
final class ContainsIgnoreCaseFilter implements EntryPredicate {

    private Filter condition = null;

    ContainsIgnoreCaseFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // The condition value goes first and the entry's string form second. Swapping them would
        // change which text is searched.
        return (TextSearch.containsIgnoreCase(condition.value, obj.toString()));
    }
}
