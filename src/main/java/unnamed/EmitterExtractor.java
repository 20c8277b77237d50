/*
 * Supplies an entry's emitter as the value an emitter-column filter is matched against.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class EmitterExtractor implements ValueExtractor {

    EmitterExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getEmitter();
    }

}
