package unnamed;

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
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * A user-friendly description of the conditions.
     */
    public final String describe() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form that {@link #fromString(String)} reads back. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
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
