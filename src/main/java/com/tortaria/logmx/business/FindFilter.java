package com.tortaria.logmx.business;

import unnamed.EntryPredicate;
import unnamed.TextSearch;

/**
 * Accepts entries in which {@link TextSearch#find} locates the condition value.
 */
final class FindFilter implements EntryPredicate {

    private Filter condition = null;

    FindFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // -1 from TextSearch.find is taken as "not found". Any other result accepts the entry.
        return (TextSearch.find(condition.value, obj.toString()) != -1);
    }
}
