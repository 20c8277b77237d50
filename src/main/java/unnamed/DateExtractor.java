/*
 * Supplies an entry's own date as the value a date-column filter is matched against.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class DateExtractor implements ValueExtractor {

    DateExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getDate();
    }

}
