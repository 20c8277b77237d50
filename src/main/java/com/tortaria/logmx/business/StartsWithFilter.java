/*
 * Accepts an entry whose toString() text begins with the condition value, case-sensitively: "ERR"
 * accepts "ERROR x" but not "err".
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "starts with" condition filter.
 */
final class StartsWithFilter implements EntryPredicate {

    private Filter condition = null;

    StartsWithFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (obj.toString().startsWith(condition.value, 0));
    }
}
