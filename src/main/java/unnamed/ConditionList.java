package unnamed;

import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.business.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of an alert: a list of entry filters applied in order.
 */
public final class ConditionList implements Cloneable {

    private List<Filter> filters;

    public ConditionList(List<Filter> filters) {
        this.filters = filters;
    }

    public final List<Filter> getFilters() {
        return filters;
    }

    public final void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * Creates a condition list from the text that {@link #toString()} writes, or returns null when
     * the text is invalid.
     */
    public static ConditionList fromString(String s) {
        // An empty text is an empty list (an alert on any entry has no condition)
        List<String> items = ConfigValues.decodeList(s);
        List<Filter> filters = new ArrayList<Filter>(items.size());
        for (String item : items) {
            Filter filter = Filter.parse(item);
            if (filter == null) {
                return null;
            }
            filters.add(filter);
        }
        return new ConditionList(filters);
    }

    /**
     * A user-friendly description of the conditions.
     */
    public final String describe() {
        return FilterApplier.describeFilters(filters);
    }

    /** The stored form that {@link #fromString(String)} reads back. */
    @Override
    public final String toString() {
        // The filters' stored forms, as one encoded list
        return ConfigValues.encodeList(filters);
    }

    /** Equal when the stored forms are equal (AppConfig.addRecentFilter moves an equal one up). */
    @Override
    public final boolean equals(Object other) {
        return (other instanceof ConditionList) && toString().equals(other.toString());
    }

    @Override
    public final int hashCode() {
        return toString().hashCode();
    }

    /** Copies the list and each of its filters. */
    @Override
    public final Object clone() {
        List<Filter> copy = new ArrayList<Filter>(filters.size());
        for (Filter filter : filters) {
            copy.add((Filter) filter.clone());
        }
        return new ConditionList(copy);
    }
}
