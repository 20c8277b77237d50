/*
 * Supplies an entry's message text as the value a message-column filter is matched against.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class MessageExtractor implements ValueExtractor {

    MessageExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getMessage();
    }

}
