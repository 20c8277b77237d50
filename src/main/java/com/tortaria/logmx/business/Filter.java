package com.tortaria.logmx.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import com.tortaria.logmx.ConfigValues;

import unnamed.EntryPredicate;
import unnamed.FormattedColumn;

/**
 * One entry filter: the column it reads, its operator (match mode), the value it compares with,
 * and whether it joins the previous filter with AND or with OR. It builds the operator's
 * predicate (the *Filter classes of this package).
 */
public final class Filter implements Cloneable {

    /**
     * The operator labels, indexed by {@link #matchMode}: 0 and 1 compare in order (levels by their
     * value, IDs as numbers: the default alerts' "Level >= ERROR"), then the text operators
     * ({@link #FIRST_TEXT_MODE} to {@link #LAST_TEXT_MODE}: regex "matches" finds the pattern in
     * the value, "fully matches" needs the whole value; "finds" takes * and ? as wildcards and
     * ignores case), then the date operators on the entries' absolute dates
     * ({@link #FIRST_DATE_MODE} on: three on the day, four on the time).
     */
    private static final String[] OPERATORS = {
        ">=", "<=", "=", "!=", "contains", "does not contain", "starts with", "does not start with",
        "matches regex", "does not match regex", "fully matches regex", "does not fully match regex",
        "finds (* ?)", "does not find (* ?)", "day after", "day on or after", "day not on",
        "time after", "time at or after", "time at or before", "time not at"
    };

    /** The order operators: the value at least, at most the filter's value. */
    public static final byte AT_LEAST = 0;
    public static final byte AT_MOST = 1;

    /** The first and last text operators ("=" to "does not find"). */
    public static final byte FIRST_TEXT_MODE = 2;
    public static final byte LAST_TEXT_MODE = 13;

    /** The first date operator; the date operators run to the last operator. */
    public static final byte FIRST_DATE_MODE = 14;

    /** The forms of the dates that the date operators read from {@link #value}. */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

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
    public Integer idNumber = null;

    /** The date or time the date operators compare with; null for the other operators. */
    public Date date = null;

    /** The predicate of the operator, built on first use. */
    private EntryPredicate predicate = null;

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
            // By its name: an entry field (ColumnKind) or a user-defined field
            FormattedColumn column = FormattedColumn.forName(f.get(2));
            Filter filter = new Filter(Boolean.parseBoolean(f.get(0)), column, Byte.parseByte(f.get(3)),
                f.get(5), Boolean.parseBoolean(f.get(4)));
            if (f.get(6).length() != 0) {
                filter.pattern = Pattern.compile(f.get(7), Integer.parseInt(f.get(6)));
            }
            if (f.get(8).length() != 0) {
                filter.idNumber = Integer.valueOf(f.get(8));
            }
            if (f.get(9).length() != 0) {
                filter.date = new Date(Long.parseLong(f.get(9)));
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
        if (matchMode == AT_LEAST || matchMode == AT_MOST) {
            Integer order = compare(value);
            return (order != null) && ((matchMode == AT_LEAST) ? order >= 0 : order <= 0);
        }
        if (predicate == null) {
            predicate = buildPredicate();
        }
        return predicate.test(value);
    }

    /**
     * Compares an entry value with this filter's value: a level by its value, an ID as a number,
     * any other value as text.
     *
     * @return below, equal to or above 0 as the entry value is below, equal to or above this
     *         filter's value, or null when a level of that name is not known
     */
    private Integer compare(Object entryValue) {
        if (entryValue instanceof LogLevel) {
            LogLevel level = LogLevels.getLevel(value.trim());
            return (level == null) ? null : Integer.compare(((LogLevel) entryValue).level, level.level);
        }
        if (entryValue instanceof Integer && idNumber != null) {
            return Integer.compare((Integer) entryValue, idNumber);
        }
        return ignoreCase ? entryValue.toString().compareToIgnoreCase(value) : entryValue.toString().compareTo(value);
    }

    /**
     * @return the predicate class of this package that performs the operator
     */
    private EntryPredicate buildPredicate() {
        Calendar day = Calendar.getInstance();
        if (date != null) {
            day.setTime(date);
        }
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH);
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        switch (matchMode) {
            case 2: return ignoreCase ? new EqualsIgnoreCaseFilter(this) : new EqualsFilter(this);
            case 3: return ignoreCase ? new NotEqualsIgnoreCaseFilter(this) : new NotEqualsFilter(this);
            case 4: return ignoreCase ? new ContainsIgnoreCaseFilter(this) : new ContainsFilter(this);
            case 5: return ignoreCase ? new NotContainsIgnoreCaseFilter(this) : new NotContainsFilter(this);
            case 6: return new StartsWithFilter(this);
            case 7: return new NotStartsWithFilter(this);
            case 8: return new RegexMatchFilter(compilePattern());
            case 9: return new NotRegexMatchFilter(compilePattern());
            case 10: return new RegexFullMatchFilter(compilePattern());
            case 11: return new NotRegexFullMatchFilter(compilePattern());
            case 12: return new FindFilter(this);
            case 13: return new NotFindFilter(this);
            case 14: return new DateAfterFilter(this, Calendar.getInstance(), year, month, dayOfMonth);
            case 15: return new DateOnOrAfterFilter(this, Calendar.getInstance(), year, month, dayOfMonth);
            case 16: return new DateNotEqualsFilter(this, Calendar.getInstance(), year, month, dayOfMonth);
            case 17: return new TimeAfterFilter(this, date.getTime());
            case 18: return new TimeOnOrAfterFilter(this, date.getTime());
            case 19: return new TimeOnOrBeforeFilter(this, date.getTime());
            case 20: return new TimeNotEqualsFilter(this, date.getTime());
            default: throw new IllegalStateException("Unknown operator " + matchMode);
        }
    }

    /**
     * @return this filter, whose {@link #pattern} is compiled from the value when it was not
     */
    private Filter compilePattern() {
        if (pattern == null) {
            pattern = Pattern.compile(value, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        }
        return this;
    }

    /**
     * Reads from the value what the operator needs: the regular expression, the ID number of an
     * ID compared in order, the date of a date operator, the level of a level compared in order.
     *
     * @return this filter
     * @throws IllegalArgumentException with a message for the user when the value does not fit the
     *         operator
     */
    public final Filter compile() {
        String where = column.getName() + " " + getOperatorLabel(matchMode) + ": ";
        predicate = null;
        pattern = null;
        idNumber = null;
        date = null;
        if (matchMode >= 8 && matchMode <= 11) {
            try {
                compilePattern();
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(where + "invalid regular expression\n" + e.getMessage(), e);
            }
        } else if (matchMode >= FIRST_DATE_MODE) {
            date = parseDate(value);
            if (date == null) {
                throw new IllegalArgumentException(where + "invalid date \"" + value + "\" (" + DATE_FORMATS[1] + ")");
            }
        } else if (matchMode <= AT_MOST && column.getIndex() == 0) {
            try {
                idNumber = Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(where + "\"" + value + "\" is not a number", e);
            }
        } else if (matchMode <= AT_MOST && column.getIndex() == 4 && LogLevels.getLevel(value.trim()) == null) {
            throw new IllegalArgumentException(where + "unknown level \"" + value + "\"");
        }
        return this;
    }

    /**
     * @return the date written in one of the forms the date operators read, or null
     */
    public static Date parseDate(String text) {
        for (String format : DATE_FORMATS) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setLenient(false);
            try {
                return dateFormat.parse(text.trim());
            } catch (ParseException e) {
                // Try the next form
            }
        }
        return null;
    }

    /**
     * @return the date in the form the date operators read
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMATS[1]).format(date);
    }

    /**
     * @return the label of an operator
     */
    public static String getOperatorLabel(int mode) {
        return (mode >= 0 && mode < OPERATORS.length) ? OPERATORS[mode] : "?";
    }

    /**
     * @return the number of operators
     */
    public static int getOperatorCount() {
        return OPERATORS.length;
    }

    /**
     * A user-friendly description of this filter.
     */
    public final String describe() {
        // For example: Level = "ERROR"
        return column.getName() + " " + getOperatorLabel(matchMode) + " \"" + value + "\"" + (ignoreCase ? " (ignore case)" : "");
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
            idNumber == null ? "" : idNumber.toString(),
            date == null ? "" : Long.toString(date.getTime())));
    }

    @Override
    public final Object clone() {
        try {
            Filter copy = (Filter) super.clone();
            copy.predicate = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
