package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Reads from an entry the value that a filter tests.
 */
public interface ValueExtractor {

    /**
     * The value of the entry that the filter tests, or null when the entry has none.
     */
    Object extract(LogEntry entry) throws FilterException;
}
