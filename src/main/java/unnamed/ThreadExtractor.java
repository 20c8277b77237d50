/*
 * Supplies an entry's thread as the value a thread-column filter is matched against.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class ThreadExtractor implements ValueExtractor {

    ThreadExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getThread();
    }

}
