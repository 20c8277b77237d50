/*
 * Accepts an entry when its toString() text contains the condition value at any position, compared
 * case-sensitively.
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "contains" condition filter.
 */
final class ContainsFilter implements EntryPredicate {

    private Filter condition = null;

    ContainsFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (obj.toString().indexOf(condition.value, 0) != -1);
    }
}
