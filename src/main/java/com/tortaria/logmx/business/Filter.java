package com.tortaria.logmx.business;

import java.util.Date;
import java.util.regex.Pattern;

import unnamed.FormattedColumn;

/**
 * One entry filter: the column it reads, its operator (match mode), the value it compares with,
 * and whether it joins the previous filter with AND or with OR. It builds the operator's
 * predicate (the *Filter classes of this package).
 */
public final class Filter implements Cloneable {

    /** True to join this filter to the previous one with AND, false for OR. */
    public boolean andWithPrevious = true;

    /** The column whose value is filtered. */
    public FormattedColumn column = null;

    /** The operator. */
    public byte matchMode = 0;

    /** The value the operator compares with. */
    public String value = null;

    /** Whether text operators ignore case. */
    public boolean ignoreCase = false;

    /** The compiled value, for the regular expression operators; null otherwise. */
    public Pattern pattern = null;

    /** The value as a number, when an ID filter compares numbers; null otherwise. */
    public Integer idPattern = null;

    /** The date or time the date operators compare with; null for the other operators. */
    public Date customField = null;

    public Filter(boolean andWithPrevious, FormattedColumn column, byte matchMode, String value, boolean ignoreCase) {
        this.andWithPrevious = andWithPrevious;
        this.column = column;
        this.matchMode = matchMode;
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Creates a filter from the text that {@link #toString()} writes.
     */
    public static Filter parse(String s) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Whether an entry value (as a value extractor yields it, never null) passes this filter.
     */
    public final boolean matches(Object value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * A user-friendly description of this filter.
     */
    public final String describe() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form that {@link #parse(String)} reads back. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
