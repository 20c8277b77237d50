/*
 * Accepts an entry only when the condition's pattern matches its entire toString() text, so
 * pattern "a" accepts "a" but rejects "ab".
 */
package com.tortaria.logmx.business;

import unnamed.EntryPredicate;

/**
 * Performs the regex condition filter.
 */
final class RegexFullMatchFilter implements EntryPredicate {

    private Filter condition = null;

    RegexFullMatchFilter(Filter condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return (condition.pattern.matcher(obj.toString()).matches());
    }
}
