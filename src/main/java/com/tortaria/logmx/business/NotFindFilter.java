package com.tortaria.logmx.business;

import unnamed.EntryPredicate;
import unnamed.TextSearch;

/**
 * Accepts entries in which {@link TextSearch#find} does not locate the condition value.
 */
final class NotFindFilter implements EntryPredicate {

    private Filter condition = null;

    NotFindFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // Exact negation of the find filter. The entry passes only when TextSearch.find returns
        // -1.
        return (TextSearch.find(condition.value, obj.toString()) == -1);
    }
}
