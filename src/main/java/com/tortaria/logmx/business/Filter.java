package com.tortaria.logmx.business;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import com.tortaria.logmx.ConfigValues;

import unnamed.ColumnKind;
import unnamed.FormattedColumn;

/**
 * One entry filter: the column it reads, its operator (match mode), the value it compares with,
 * and whether it joins the previous filter with AND or with OR. It builds the operator's
 * predicate (the *Filter classes of this package).
 */
public final class Filter implements Cloneable {

    /**
     * The operator labels used by {@link #describe()}, indexed by {@link #matchMode}: 0 "=" (the
     * default alerts' "level = ERROR"), 1 "!=", then the text, regex and comparison operators.
     */
    private static final String[] OPERATORS = {
        "=", "!=", "contains", "does not contain", "starts with", "does not start with",
        "matches", "does not match", ">", ">=", "<", "<="
    };

    /** Number of fields in the stored form. */
    private static final int NB_FIELDS = 10;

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
        // The fields of toString, in the same order; null when the text is not such a list.
        List<String> f = ConfigValues.decodeList(s);
        if (f.size() != NB_FIELDS) {
            return null;
        }
        try {
            // The entries' own columns only (ColumnKind); the name is kept for readers of the file
            FormattedColumn column = new ColumnKind(Integer.parseInt(f.get(1)));
            Filter filter = new Filter(Boolean.parseBoolean(f.get(0)), column, Byte.parseByte(f.get(3)),
                f.get(5), Boolean.parseBoolean(f.get(4)));
            if (f.get(6).length() != 0) {
                filter.pattern = Pattern.compile(f.get(7), Integer.parseInt(f.get(6)));
            }
            if (f.get(8).length() != 0) {
                filter.idPattern = Integer.valueOf(f.get(8));
            }
            if (f.get(9).length() != 0) {
                filter.customField = new Date(Long.parseLong(f.get(9)));
            }
            return filter;
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // A number or a regular expression that does not parse, or an unknown column
            return null;
        }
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
        // For example: Level = "ERROR"
        String operator = (matchMode >= 0 && matchMode < OPERATORS.length) ? OPERATORS[matchMode] : "?";
        return column.getName() + " " + operator + " \"" + value + "\"" + (ignoreCase ? " (ignore case)" : "");
    }

    /** The stored form that {@link #parse(String)} reads back. */
    @Override
    public final String toString() {
        // One encoded list: and/or, column index and name, operator, ignore case, value, then the
        // pattern flags and source, the ID number and the date in milliseconds ("" when null).
        return ConfigValues.encodeList(Arrays.asList(
            Boolean.toString(andWithPrevious),
            Integer.toString(column.getIndex()),
            column.getName(),
            Byte.toString(matchMode),
            Boolean.toString(ignoreCase),
            value == null ? "" : value,
            pattern == null ? "" : Integer.toString(pattern.flags()),
            pattern == null ? "" : pattern.pattern(),
            idPattern == null ? "" : idPattern.toString(),
            customField == null ? "" : Long.toString(customField.getTime())));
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
