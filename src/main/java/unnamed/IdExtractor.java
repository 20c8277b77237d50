/*
 * Supplies an entry's id for ID filters that carry an idNumber, so matching works on the number.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class IdExtractor implements ValueExtractor {

    IdExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getId();
    }

}
