package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "does not contain" condition filter.
 */
final class NotContainsFilter implements EntryPredicate {

    private Filter condition = null;

    NotContainsFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        // Case-sensitive. The entry passes only when indexOf reports no occurrence at all.
        return (obj.toString().indexOf(condition.value, 0) == -1);
    }
}
