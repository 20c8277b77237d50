/*
 * Accepts every entry whose toString() text differs from the condition value in any way; case
 * counts, so "a" and "A" differ.
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the plain text "!=" condition filter.
 */
final class NotEqualsFilter implements EntryPredicate {

    private Filter condition = null;

    NotEqualsFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (!condition.value.equals(obj.toString()));
    }
}
