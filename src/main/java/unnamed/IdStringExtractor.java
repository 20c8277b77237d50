/*
 * Supplies an entry's id as decimal text for ID filters with no idNumber, e.g. id 42 becomes "42".
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class IdStringExtractor implements ValueExtractor {

    IdStringExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return Integer.toString(entry.getId());
    }

}
